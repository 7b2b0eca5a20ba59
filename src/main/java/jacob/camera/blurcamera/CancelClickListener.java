/*
 * Cancel button of the camera error dialog; the click takes no action, so pressing it only closes
 * the dialog.
 */
package jacob.camera.blurcamera;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final CameraErrorDialog parent;
	
	CancelClickListener(CameraErrorDialog parent){
		this.parent=parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
