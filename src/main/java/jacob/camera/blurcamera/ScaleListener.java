/*
 * Turns pinch gestures into a scale between 0 and 2. The value is shown on the activity's scale
 * seek bar as 0..1000, and the blur is then updated.
 */
package jacob.camera.blurcamera;

import android.view.ScaleGestureDetector;

class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final BlurMainActivity activity;
	float scale;
	
	ScaleListener(BlurMainActivity activity){
		this.activity=activity;
		scale=1F;
	}
	
	@Override
	public boolean onScale(ScaleGestureDetector detector){
		
		// The +2 offset keeps a pinch working near zero: starting at 0, a factor of 1.5 gives
		// 2*1.5-2 = 1.
		scale=(scale+2F)*detector.getScaleFactor() - 2F;
		
		if (scale<0F){
			scale=0F;
		}
		
		if (scale>2F){
			scale=2F;
		}		
		
		activity.scaleSeekBar.setProgress((int)(scale/2F*1000F));
		activity.updateBlur();
		return true;
	}
	
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector){
		// Each pinch starts from the seek bar value, so manual changes carry over; progress 500
		// gives scale 1.
		scale=activity.scaleSeekBar.getProgress()*2F/1000F;
		return true;     
	}		
}
