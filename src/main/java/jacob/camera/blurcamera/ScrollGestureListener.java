/*
 * Turns vertical scrolls into the camera view's zoom, kept between -1 and 1. The zoom is mirrored
 * on the blur seek bar, and a redraw is requested.
 */
package jacob.camera.blurcamera;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	final BlurMainActivity activity;
	
	ScrollGestureListener(BlurMainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY){
		// Dragging across the whole view height changes zoom by 2.
		float newzoom = activity.cameraView.zoom - distanceY/activity.cameraView.getHeight()*2F;
		// Written as a negated test so that NaN also becomes -1.
		if (!(newzoom>=-1F)){
			newzoom=-1F;
		}
		if (newzoom>1F){
			newzoom=1F;
		}
		// Maps -1..1 to 0..1000, so zoom 0 gives progress 500.
		activity.blurSeekBar.setProgress((int)((1F+newzoom)/2F*1000F));
		activity.cameraView.zoom = newzoom;
		activity.cameraView.requestRender();
		return true;
	}
}
