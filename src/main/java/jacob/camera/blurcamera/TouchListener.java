/*
 * Passes every touch event to the scale detector, then the gesture detector, then the activity's
 * handleTouch. It always returns true, consuming the event so the view keeps getting the rest of
 * the gesture.
 */
package jacob.camera.blurcamera;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

class TouchListener implements View.OnTouchListener {
	final BlurMainActivity activity;
	final ScaleGestureDetector scaleDetector;
	final GestureDetector gestureDetector;
	
	TouchListener(BlurMainActivity activity,ScaleGestureDetector scaleDetector,GestureDetector gestureDetector){
		this.activity=activity;
		this.scaleDetector=scaleDetector;
		this.gestureDetector=gestureDetector;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		activity.handleTouch(event);
		return true;
	}
}
