/*
 * Dialog button handler tied to the main activity; its click does nothing, so the button only
 * closes the dialog.
 */
package jacob.camera.blurcamera;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final BlurMainActivity activity;
	
	DismissClickListener(BlurMainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
	}
}
