/*
 * Animation listener tied to a CaptureClickListener. When the fade ends, it reads that parent's
 * flash view and makes it INVISIBLE, so the view stays in the layout but is no longer drawn. The
 * start and repeat callbacks do nothing.
 */
package jacob.camera.blurcamera;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the flash view once its fade ends.
 */
class HideAnimationListener implements Animation.AnimationListener {
	final CaptureClickListener parent;

	HideAnimationListener(CaptureClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		parent.flashView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationStart(Animation animation) {}
}
