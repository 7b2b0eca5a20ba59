package jacob.camera.blurcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

// SKELETON: to be written (issue 3)
public class BlurCameraView extends GLSurfaceView {
	boolean busy, limitSize = true;
	float zoom;
	Bitmap sourceBitmap, outputBitmap;

	public BlurCameraView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void startCamera() {
	}

	void stopCamera() {
	}

	void setBitmap(Bitmap b) {
	}

	void takePicture(BitmapCallback callback) {
	}
}
