package jacob.camera.blurcamera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

// SKELETON: to be written (issue 3)
public class BlurMainActivity extends Activity {
	BlurCameraView cameraView;
	View controls, overlay;
	boolean videoMode;
	SeekBar scaleSeekBar, blurSeekBar;
	Bitmap outputBitmap, originalBitmap, limitedBitmap;

	void updateBlur() {
	}

	void handleTouch(MotionEvent event) {
	}

	void showActions() {
	}

	void rateApp() {
	}
}
