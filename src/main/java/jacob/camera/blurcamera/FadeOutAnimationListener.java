/*
 * When a fade-out ends, this hides the activity's overlay, clears the camera view's busy flag and
 * resets the overlay alpha.
 */
package jacob.camera.blurcamera;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.Animation;

class FadeOutAnimationListener implements Animation.AnimationListener {
	final BlurMainActivity activity;
	
	FadeOutAnimationListener(BlurMainActivity activity){
		this.activity=activity;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onAnimationEnd(Animation animation) {
		activity.overlay.setVisibility(View.INVISIBLE);
		activity.cameraView.busy = false;
		// Alpha goes back to 0.5 so the overlay appears at half opacity the next time it is shown.
		activity.overlay.setAlpha(0.5F);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
