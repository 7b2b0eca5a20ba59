/*
 * Wraps one OpenGL texture and one framebuffer object that serve as an off-screen render target.
 * The constructor makes GL calls, so it needs a current GL context, and it only creates the names.
 * resizeAndClear binds the framebuffer and, whenever the requested size differs from the last one,
 * allocates a new RGBA texture of that size and attaches it. It then sets the viewport and clears.
 * The static clear does the same viewport and clear on the default framebuffer.
 */
package jacob.camera.blurcamera;

import static android.opengl.GLES20.*;

public class Framebuffer {
	int[] textureIds = new int[1];
	int[] framebufferIds = new int[1];
	/**
	 * Both sizes start at zero, so the first resizeAndClear with any positive size allocates
	 * storage.
	 */
	int width=0;
	int height=0;

	public Framebuffer() {
		// Create a texture
		glGenTextures(1, textureIds, 0);

		// Create a framebuffer
		glGenFramebuffers(1, framebufferIds, 0);
	}

	public static void clear(int width, int height) {
		glBindFramebuffer(GL_FRAMEBUFFER, 0);
		glViewport(0, 0, width, height);
		glClear(GL_COLOR_BUFFER_BIT);
	}

	public int getTexture() {
		return textureIds[0];
	}

	public void resizeAndClear(int width,int height) {
		glBindFramebuffer(GL_FRAMEBUFFER, framebufferIds[0]);
		if (width != this.width || height != this.height) {
			glActiveTexture(GL_TEXTURE0);
			glBindTexture(GL_TEXTURE_2D, textureIds[0]);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
			glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
			// Passing null allocates the texture's storage without filling it with any pixel data.
			glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0,
					GL_RGBA, GL_UNSIGNED_BYTE, null);
			glBindTexture(GL_TEXTURE_2D, 0);

			glFramebufferTexture2D(GL_FRAMEBUFFER, GL_COLOR_ATTACHMENT0, GL_TEXTURE_2D, textureIds[0], 0);

			this.width=width;
			this.height=height;
		}
		// Viewport and clear run on every call, even when the size has not changed.
		glViewport(0, 0, width, height);
		glClear(GL_COLOR_BUFFER_BIT);
	}
}
