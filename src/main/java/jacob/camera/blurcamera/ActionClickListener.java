/*
 * Sends every click on the view it is attached to on to the activity's showActions method.
 */
package jacob.camera.blurcamera;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final BlurMainActivity activity;
	
	ActionClickListener(BlurMainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.showActions();
	}
}
