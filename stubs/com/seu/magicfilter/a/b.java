/*
 * Stand-in for the GL image filter renderer that the editor's effects run through (not the real
 * filter library, whose renderer this is named after). It keeps the image and the chosen filter
 * id; a render copies the current image's pixels into the output. It filters nothing.
 */
package com.seu.magicfilter.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

public class b {
	Bitmap image, output;
	int filterId;

	public b(Context context, GLSurfaceView surfaceView) {
	}

	/** Takes the image to render. */
	public void a(Bitmap bitmap) {
		image = bitmap;
	}

	/** Takes the filter id, as FilterLibrary lists it. */
	public void a(int filterId) {
		this.filterId = filterId;
	}

	/** Renders the current image into the output. */
	public void a(Object x, Object y) {
		if (image != null) {
			output = image.copy(Bitmap.Config.ARGB_8888, true);
		}
	}

	/** The current image. */
	public Bitmap c() {
		return image;
	}

	/** The last output. */
	public Bitmap d() {
		return output;
	}
}
