/*
 * Touch listener that shares a one-element touched flag with other code. The flag is reset at the
 * start of each gesture and returned to decide whether the event is consumed.
 */
package jacob.camera.blurcamera;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class ExclusiveTouchListener implements View.OnTouchListener {
	final BlurMainActivity activity;
	final boolean[] touched;
	final GestureDetector gestureDetector;
	
	ExclusiveTouchListener(BlurMainActivity activity,boolean[] touched,GestureDetector gestureDetector){
		this.activity=activity;
		this.touched=touched;
		this.gestureDetector=gestureDetector;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_DOWN){
			touched[0]=false;
		}
		// Touches on the controls view skip handleTouch but still reach the gesture detector.
		if (v != activity.controls){
			activity.handleTouch(event);
		}
		gestureDetector.onTouchEvent(event);
		// The flag is read after the detector has run, so a change made during that call decides
		// the result.
		return touched[0];
	}
}
