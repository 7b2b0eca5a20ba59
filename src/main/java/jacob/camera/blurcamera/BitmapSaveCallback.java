package jacob.camera.blurcamera;

import android.graphics.Bitmap;

// SKELETON: to be written (issue 3)
class BitmapSaveCallback implements BitmapCallback {
	final CaptureClickListener parent;

	BitmapSaveCallback(CaptureClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onBitmapReady(Bitmap bitmap) {
	}
}
