/*
 * Dialog button handler that calls the main activity's rateApp when the button is pressed.
 */
package jacob.camera.blurcamera;

import android.content.DialogInterface;

class RateClickListener implements DialogInterface.OnClickListener {
	final BlurMainActivity activity;
	
	RateClickListener(BlurMainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int id) {
		activity.rateApp();
	}
}
