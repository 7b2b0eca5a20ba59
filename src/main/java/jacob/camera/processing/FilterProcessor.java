/*
 * Keeps one decoded bitmap between calls in lastImage. A call with any mode but "execute" only
 * returns it, and it is null before the first execute.
 */
package jacob.camera.processing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads the images that effects produce. "execute" decodes the image at path; "apply" gives
 * back the last image that "execute" gave.
 */
public class FilterProcessor {
	Bitmap lastImage;

	public Bitmap process(int filterId, Bitmap source, String path, Context context, Object options, String mode) {
		if ("execute".equals(mode)) {
			// A null path clears the kept image, and a file that cannot be decoded also leaves it
			// null.
			lastImage = path == null ? null : BitmapFactory.decodeFile(path);
		}
		return lastImage;
	}
}
