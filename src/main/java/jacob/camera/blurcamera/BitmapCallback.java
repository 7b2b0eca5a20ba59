/*
 * Callback through which a finished Bitmap is handed back to the code that asked for it.
 */
package jacob.camera.blurcamera;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void onBitmapReady(Bitmap bitmap);
}
