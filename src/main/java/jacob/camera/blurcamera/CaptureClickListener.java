/*
 * Handles the capture button. It plays the shutter sound, then fades a flash view from fully
 * opaque to transparent over half a second. It also asks the camera view to take a picture, whose
 * result goes to a BitmapSaveCallback.
 */
package jacob.camera.blurcamera;

import android.annotation.SuppressLint;
import android.media.MediaActionSound;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

class CaptureClickListener implements View.OnClickListener {
	final BlurMainActivity activity;
	final MediaActionSound shutterSound;
	final View flashView;
	
	CaptureClickListener(BlurMainActivity activity,MediaActionSound sound,View flashView){
		this.activity=activity;
		shutterSound=sound;
		this.flashView=flashView;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		shutterSound.play(MediaActionSound.SHUTTER_CLICK);
						
		// The view is made visible first so the fade can be seen; the end of the animation is
		// passed to HideAnimationListener.
		flashView.setVisibility(View.VISIBLE);
		Animation anim = new AlphaAnimation(1.0F, 0.0F);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(500L); //animation duration      
		anim.setAnimationListener(new HideAnimationListener(this));
		flashView.startAnimation(anim);
		
		// The capture starts at the same time as the flash animation, not after it ends.
		activity.cameraView.takePicture(new BitmapSaveCallback(this));					
	}	
}
