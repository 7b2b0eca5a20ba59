package jacob.camera.blurcamera;

import android.content.Context;

// SKELETON: to be written (issue 3)
public class ShaderSource {
	public static String load(Context context, int id) {
		return null;
	}
}
