package jacob.camera.blurcamera;

import android.view.animation.Animation;

// SKELETON: to be written (issue 3)
class HideAnimationListener implements Animation.AnimationListener {
	final CaptureClickListener parent;

	HideAnimationListener(CaptureClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
