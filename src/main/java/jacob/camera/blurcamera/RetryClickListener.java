/*
 * Retry button of the camera error dialog; it asks the same camera view that failed to start its
 * camera again.
 */
package jacob.camera.blurcamera;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	final CameraErrorDialog parent;
	
	RetryClickListener(CameraErrorDialog parent){
		this.parent=parent;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
        parent.view.startCamera();
    }
}
