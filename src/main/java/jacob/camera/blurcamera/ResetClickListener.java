/*
 * Drops the camera view's bitmap and points the output back at the original image. It also clears
 * the limited copy, works out the blur again and stops the camera.
 */
package jacob.camera.blurcamera;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
	final BlurMainActivity activity;
	
	ResetClickListener(BlurMainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.cameraView.setBitmap(null);
		activity.outputBitmap = activity.originalBitmap;
		activity.limitedBitmap = null;
		activity.updateBlur();
		activity.cameraView.stopCamera();
	}
}
