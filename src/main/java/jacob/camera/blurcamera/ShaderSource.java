/*
 * Reads a whole raw resource as one UTF-8 string; the try block closes the scanner, and with it
 * the resource stream, on every path.
 */
package jacob.camera.blurcamera;

import android.content.Context;

import java.util.Scanner;

/**
 * Reads a shader from a raw resource.
 */
public class ShaderSource {
	public static String load(Context context, int id) {
		try (Scanner scanner = new Scanner(context.getResources().openRawResource(id), "UTF-8")) {
			// \A matches only at the start, so the one token is the whole file.
			return scanner.useDelimiter("\\A").next();
		}
	}
}
