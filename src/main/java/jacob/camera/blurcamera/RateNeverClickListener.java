/*
 * Dialog button handler that stores true under the ratenever key in the given preferences.
 */
package jacob.camera.blurcamera;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.SharedPreferences;

class RateNeverClickListener implements DialogInterface.OnClickListener {
	final BlurMainActivity activity;
	final SharedPreferences prefs;
	
	RateNeverClickListener(BlurMainActivity activity,SharedPreferences prefs){
		this.activity=activity;
		this.prefs=prefs;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(DialogInterface dialog, int id) {
		// apply writes to disk in the background, so the click returns without waiting for the
		// write.
		prefs.edit().putBoolean("ratenever", true).apply();
	}
}
