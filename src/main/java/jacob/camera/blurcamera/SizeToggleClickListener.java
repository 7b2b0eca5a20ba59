/*
 * Flips the camera view's limitSize flag and passes its source bitmap back through setBitmap so
 * the new limit takes effect. It then works out the blur again and shows a toast with the mode and
 * the output width and height.
 */
package jacob.camera.blurcamera;

import android.view.View;

class SizeToggleClickListener implements View.OnClickListener {
	final BlurMainActivity activity;
	
	SizeToggleClickListener(BlurMainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.cameraView.limitSize=!activity.cameraView.limitSize;
		
		activity.cameraView.setBitmap(activity.cameraView.sourceBitmap);
		
		activity.updateBlur();
		
		ToastHelper.show(activity,
				(
				activity.cameraView.limitSize?
				"Limit size\n":"Full size\n"
				)
				+activity.cameraView.outputBitmap.getWidth()+"x"+activity.cameraView.outputBitmap.getHeight());
	}
}
