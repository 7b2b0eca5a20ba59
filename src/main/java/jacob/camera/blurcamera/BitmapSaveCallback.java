/*
 * Receives the finished capture from the camera view, which posts it to the UI thread, and covers
 * the screen with the activity's overlay. It then writes the picture, registers it with
 * StorageUtils.insertImage, reports the result in a toast and fades the overlay out over half a
 * second. An IOException only changes the toast, so the fade still runs.
 */
package jacob.camera.blurcamera;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.io.File;
import java.io.IOException;

import jacob.camera.utils.StorageUtils;

/**
 * Saves a captured picture as a JPEG in the public Pictures folder, under a fading overlay.
 */
class BitmapSaveCallback implements BitmapCallback {
	final CaptureClickListener parent;

	BitmapSaveCallback(CaptureClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onBitmapReady(Bitmap bitmap) {
		BlurMainActivity activity = parent.activity;
		activity.overlay.setVisibility(View.VISIBLE);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The millisecond timestamp names the file, so two captures in the same millisecond would
		// share a name.
		File file = new File(dir, "blur_" + System.currentTimeMillis() + ".jpg");
		try {
			// JPEG at quality 95; a failure skips the insert and the success toast.
			StorageUtils.writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 95);
			StorageUtils.insertImage(file.getPath(), activity);
			ToastHelper.show(activity, "Saved " + file.getPath());
		} catch (IOException e) {
			ToastHelper.show(activity, "Could not save " + file.getPath());
		}
		// The listener marks the view not busy once the overlay is gone.
		Animation anim = new AlphaAnimation(1.0F, 0.0F);
		anim.setDuration(500L);
		anim.setAnimationListener(new FadeOutAnimationListener(activity));
		activity.overlay.startAnimation(anim);
	}
}
