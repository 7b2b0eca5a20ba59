/*
 * Stops the camera and opens the system content picker. It asks for videos in video mode and for
 * images otherwise, using request code 7 in both cases.
 */
package jacob.camera.blurcamera;

import android.content.Intent;
import android.view.View;

class ImagePickClickListener implements View.OnClickListener {
	final BlurMainActivity activity;
	
	ImagePickClickListener(BlurMainActivity activity){
		this.activity=activity;
	}
	
	/**
	 * Kept as a field; each click replaces it with a new Intent.
	 */
	Intent intent;
	
	@Override
	public void onClick(View v) {
		activity.cameraView.stopCamera();
		if (activity.videoMode){
			intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.setType("video/*");
	        activity.startActivityForResult(intent, 7);
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
	        intent.setType("image/*");
	        activity.startActivityForResult(intent, 7);
		}
	}

}
