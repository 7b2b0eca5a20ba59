/*
 * Renders on the GL thread only when asked. Each frame takes either the camera's external texture,
 * turned upright, or the set picture uploaded as a 2D texture, and blurs it around the band held
 * in zoom and scale. UI-thread calls such as setBitmap, takePicture and the band fields only store
 * state and request a render, which the next onDrawFrame reads. The camera is opened on the UI
 * thread and its texture is made on the GL thread, so whichever of startCamera and
 * onSurfaceCreated runs last starts the preview. A pending callback makes that frame also render
 * offscreen at full output size, read the pixels back and post a bitmap to the UI thread.
 */
package jacob.camera.blurcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES11Ext;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.AttributeSet;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import static android.opengl.GLES20.*;

/**
 * Shows the camera preview, or a picture once one is set, sharp in a horizontal band and blurred
 * away from it: pass 1 blurs the source horizontally into a Framebuffer, pass 2 blurs that
 * vertically onto the screen, or into a second Framebuffer for a capture.
 */
public class BlurCameraView extends GLSurfaceView implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {
	// Texture transforms of the output's 0..1 coordinates (column-major). A bitmap's first row is
	// its top, at t = 0.
	static final float[] FLIP = {1, 0, 0, 0, 0, -1, 0, 0, 0, 0, 1, 0, 0, 1, 0, 1};
	static final float[] IDENTITY = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
	// The landscape sensor stands upright on the portrait page: (x, y) is read at (1 - y, x).
	static final float[] UPRIGHT = {0, 1, 0, 0, -1, 0, 0, 0, 0, 0, 1, 0, 1, 0, 0, 1};
	// The spread of the blur taps, as a part of the output's width.
	static final float SPREAD = 0.004F;

	/**
	 * busy stops a second takePicture until something outside this class clears it. With
	 * limitSize, setBitmap caps the picture's longer side at 1024 px.
	 */
	boolean busy, limitSize = true;
	// The centre of the sharp band (-1 top .. 1 bottom) and its half-width (0..2).
	float zoom, scale;
	Bitmap sourceBitmap, outputBitmap;
	Camera camera;
	/**
	 * The camera's output size on the page: the preview size with width and height swapped.
	 */
	int cameraWidth, cameraHeight;
	SurfaceTexture surfaceTexture;
	float[] cameraMatrix = new float[16], transform = new float[16];
	ShaderProgram cameraProgram, pictureProgram;
	BlurMesh mesh;
	Framebuffer horizontal, vertical;
	// The camera's external texture and the picture's 2D texture.
	int[] textures = new int[2];
	/**
	 * The picture last copied into textures[1]; onSurfaceCreated resets it because a new context
	 * starts with fresh textures.
	 */
	Bitmap uploaded;
	BitmapCallback callback;
	int width, height;

	public BlurCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEGLContextClientVersion(2);
		setRenderer(this);
		// Frames are drawn only after requestRender: a camera frame, a new band or picture, or a
		// capture.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	synchronized void startCamera() {
		try {
			// Any failure here, including a missing camera, reaches the catch below and is shown
			// in the error dialog, posted to the UI thread.
			camera = Camera.open();
			Camera.Size size = camera.getParameters().getPreviewSize();
			// The sensor is landscape, the page portrait.
			cameraWidth = size.height;
			cameraHeight = size.width;
			preview();
		} catch (Exception e) {
			post(new CameraErrorDialog(this, e));
		}
	}

	/**
	 * Starts the preview once both the camera and its texture exist; the GL thread makes the texture.
	 */
	synchronized void preview() throws Exception {
		// Synchronized with startCamera and stopCamera because it runs on the UI thread and also
		// on the GL thread from onSurfaceCreated. Whichever call finds both camera and texture
		// present starts the preview; the other returns without effect.
		if (camera != null && surfaceTexture != null) {
			camera.stopPreview();
			camera.setPreviewTexture(surfaceTexture);
			camera.startPreview();
		}
	}

	synchronized void stopCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * The picture to show instead of the camera; with limitSize its output fits in 1024 px.
	 */
	void setBitmap(Bitmap b) {
		sourceBitmap = b;
		outputBitmap = b;
		if (b != null && limitSize) {
			// Worked case: a 4000×3000 picture gives f = 0.256 and an output of 1024×768. A
			// 800×600 picture gives f > 1 and is shown unscaled.
			float f = 1024F / Math.max(b.getWidth(), b.getHeight());
			if (f < 1F) {
				outputBitmap = Bitmap.createScaledBitmap(b, Math.round(b.getWidth() * f), Math.round(b.getHeight() * f), true);
			}
		}
		requestRender();
	}

	/**
	 * Renders the output at its full size on the next frame and hands it to the callback on the UI thread.
	 */
	void takePicture(BitmapCallback callback) {
		// A capture is already pending, so this request is dropped rather than queued.
		if (busy) {
			return;
		}
		busy = true;
		// The next onDrawFrame, on the GL thread, reads this callback and clears it.
		this.callback = callback;
		requestRender();
	}

	@Override
	public void onFrameAvailable(SurfaceTexture texture) {
		// May arrive on any thread. It only asks for a frame; updateTexImage in onDrawFrame takes
		// the camera image on the GL thread.
		requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mesh = new BlurMesh();
		mesh.upload();
		glEnableVertexAttribArray(0);
		cameraProgram = new ShaderProgram(getContext(), R.raw.blur_vertex, R.raw.blur_oes);
		pictureProgram = new ShaderProgram(getContext(), R.raw.blur_vertex, R.raw.blur_2d);
		horizontal = new Framebuffer();
		vertical = new Framebuffer();
		glGenTextures(2, textures, 0);
		// Forces the picture to be uploaded again into the new context's texture.
		uploaded = null;
		// A new context after a pause: the old texture went with the old one.
		if (surfaceTexture != null) {
			surfaceTexture.release();
		}
		surfaceTexture = new SurfaceTexture(textures[0]);
		surfaceTexture.setOnFrameAvailableListener(this);
		try {
			preview();
		} catch (Exception e) {
			post(new CameraErrorDialog(this, e));
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// outputBitmap is set from the UI thread, so it is read once and the whole frame uses that
		// value.
		Bitmap picture = outputBitmap;
		ShaderProgram program = pictureProgram;
		int target = GL_TEXTURE_2D, w, h;
		if (picture == null) {
			// The camera path, taken only when no picture is set. It needs the surfaceTexture made
			// in onSurfaceCreated.
			surfaceTexture.updateTexImage();
			surfaceTexture.getTransformMatrix(cameraMatrix);
			// transform = cameraMatrix × UPRIGHT. An output coordinate is first turned by UPRIGHT,
			// then the camera's own transform maps it into the external texture.
			Matrix.multiplyMM(transform, 0, cameraMatrix, 0, UPRIGHT, 0);
			program = cameraProgram;
			target = GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
			w = cameraWidth;
			h = cameraHeight;
		} else {
			// The upload runs only when the picture changes, not on every frame.
			if (picture != uploaded) {
				glActiveTexture(GL_TEXTURE0);
				glBindTexture(GL_TEXTURE_2D, textures[1]);
				GLUtils.texImage2D(GL_TEXTURE_2D, 0, picture, 0);
				uploaded = picture;
			}
			// Pictures use FLIP, so the bitmap's first row, at t = 0, lands at the top of the
			// output.
			System.arraycopy(FLIP, 0, transform, 0, 16);
			w = picture.getWidth();
			h = picture.getHeight();
		}
		int texture = textures[picture == null ? 0 : 1];
		// Fits the output in the view, keeping its shape.
		float aspect = (float) w * height / h / width;
		float fitX = Math.min(1F, aspect), fitY = Math.min(1F, 1F / aspect);
		blur(program, texture, target, (int) (width * fitX), (int) (height * fitY), null, fitX, fitY);
		if (callback != null) {
			// Upside down, so that the first row glReadPixels gives is the picture's top.
			blur(program, texture, target, w, h, vertical, 1F, -1F);
			// glReadPixels reads from the framebuffer the last blur call left bound. It writes 4
			// bytes per pixel in RGBA order, which is the byte order ARGB_8888
			// copyPixelsFromBuffer expects.
			ByteBuffer pixels = ByteBuffer.allocateDirect(w * h * 4);
			glReadPixels(0, 0, w, h, GL_RGBA, GL_UNSIGNED_BYTE, pixels);
			final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.copyPixelsFromBuffer(pixels);
			// The callback is cleared before posting, so later frames do not read back again.
			final BitmapCallback done = callback;
			callback = null;
			post(() -> done.onBitmapReady(bitmap));
		}
	}

	/**
	 * Both passes at w×h; pass 2 goes into out, or onto the screen when out is null.
	 */
	void blur(ShaderProgram program, int texture, int target, int w, int h, Framebuffer out, float fitX, float fitY) {
		// Pass 1 draws the source into the horizontal Framebuffer at w×h, with taps along x.
		horizontal.resizeAndClear(w, h);
		program.use();
		program.bindTextureTarget("src", texture, 0, target);
		setUniforms(program, transform, 1F, 1F, SPREAD, 0F);
		mesh.draw();
		if (out == null) {
			// With no out, pass 2 draws to the screen at the view's size, and fitX and fitY shrink
			// the quad to the output's shape.
			Framebuffer.clear(width, height);
		} else {
			out.resizeAndClear(w, h);
		}
		// Pass 2 always uses the 2D program, because pass 1's result is an ordinary 2D texture
		// even when the source was the camera.
		pictureProgram.use();
		pictureProgram.bindTexture("src", horizontal.getTexture());
		// The vertical spread is scaled by w/h so that both passes cover the same number of
		// pixels. For a 1024×768 output, 0.004 of the width and 0.00533 of the height are both
		// about 4.1 px.
		setUniforms(pictureProgram, IDENTITY, fitX, fitY, 0F, SPREAD * w / h);
		mesh.draw();
	}

	void setUniforms(ShaderProgram program, float[] tex, float fitX, float fitY, float dirX, float dirY) {
		// Uploaded untransposed, since the matrices are column-major as OpenGL expects.
		glUniformMatrix4fv(program.getUniformLocation("tex"), 1, false, tex, 0);
		program.setUniform2f("fit", fitX, fitY);
		program.setUniform2f("dir", dirX, dirY);
		program.setUniform1f("zoom", zoom);
		program.setUniform1f("scale", scale);
	}
}
