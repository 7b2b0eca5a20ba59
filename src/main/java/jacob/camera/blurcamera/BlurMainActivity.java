/*
 * Activity for the blur camera. The seek bars and gestures set the view's band through updateBlur,
 * the capture button saves through the view, and a picked picture replaces the camera until Back
 * returns to it. outputBitmap holds the picture as shown, possibly rotated, and limitedBitmap
 * holds a display-sized copy made for the editor. Each change to outputBitmap clears the view's
 * picture and calls updateBlur, which hands the new picture over. Launches are counted in the
 * activity's preferences to offer a rating dialog.
 */
package jacob.camera.blurcamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.SeekBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import jacob.camera.editor.activity.MainActivity;
import jacob.camera.utils.StorageUtils;

/**
 * The blur camera: the camera or a picked picture, sharp in a band that the seek bars and
 * gestures move and widen.
 */
public class BlurMainActivity extends Activity {
	BlurCameraView cameraView;
	View controls, overlay, sizeButton, resetButton;
	boolean videoMode;
	SeekBar scaleSeekBar, blurSeekBar;
	/**
	 * limitedBitmap is reset to null whenever outputBitmap changes, so doAction rebuilds it from
	 * the current picture.
	 */
	Bitmap outputBitmap, originalBitmap, limitedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blur_main);
		cameraView = findViewById(R.id.cameraView);
		controls = findViewById(R.id.controls);
		overlay = findViewById(R.id.overlay);
		scaleSeekBar = findViewById(R.id.scaleSeekBar);
		blurSeekBar = findViewById(R.id.blurSeekBar);
		SeekBarListener seekBarListener = new SeekBarListener(this);
		scaleSeekBar.setOnSeekBarChangeListener(seekBarListener);
		blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
		// Touches on the picture go to a pinch detector and a scroll detector, both feeding the
		// band.
		cameraView.setOnTouchListener(new TouchListener(this,
				new ScaleGestureDetector(this, new ScaleListener(this)),
				new GestureDetector(this, new ScrollGestureListener(this))));
		// The flag is a one-element array so the anonymous listener below can set it and
		// ExclusiveTouchListener can read the same value.
		final boolean[] touched = new boolean[1];
		controls.setOnTouchListener(new ExclusiveTouchListener(this, touched,
				new GestureDetector(this, new ScrollGestureListener(this) {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						touched[0] = true;
						return super.onScroll(e1, e2, distanceX, distanceY);
					}
				})));
		findViewById(R.id.capture).setOnClickListener(new CaptureClickListener(this, new MediaActionSound(), findViewById(R.id.flash)));
		findViewById(R.id.pick).setOnClickListener(new ImagePickClickListener(this));
		sizeButton = findViewById(R.id.size);
		sizeButton.setOnClickListener(new SizeToggleClickListener(this));
		resetButton = findViewById(R.id.reset);
		resetButton.setOnClickListener(new ResetClickListener(this));
		findViewById(R.id.actions).setOnClickListener(new ActionClickListener(this));
		findViewById(R.id.menu).setOnClickListener(new MenuClickListener(this));
		// Sets the band from the seek bars' initial positions before the first frame.
		updateBlur();

		// Asks for a rating on every fifth launch.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// The count is stored before the check, so the dialog shows on launches 5, 10, 15 and so
		// on.
		int launches = prefs.getInt("launches", 0) + 1;
		prefs.edit().putInt("launches", launches).apply();
		// Choosing Never stores "ratenever" through RateNeverClickListener, which stops the dialog
		// for good.
		if (launches % 5 == 0 && !prefs.getBoolean("ratenever", false)) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.rateUsDialog)
					.setPositiveButton("Rate", new RateClickListener(this))
					.setNeutralButton("Never", new RateNeverClickListener(this, prefs))
					.setNegativeButton("Later", new DismissClickListener(this))
					.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		cameraView.onResume();
		// The camera restarts only when no picture is shown. A picture stays in the view and needs
		// no camera.
		if (outputBitmap == null) {
			cameraView.startCamera();
		}
	}

	@Override
	protected void onPause() {
		// The camera is released before the GL surface pauses. onResume reverses this order.
		cameraView.stopCamera();
		cameraView.onPause();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (outputBitmap == null) {
			super.onBackPressed();
			return;
		}
		// With a picture shown, Back drops it and returns to the live camera instead of leaving.
		outputBitmap = originalBitmap = limitedBitmap = null;
		cameraView.setBitmap(null);
		updateBlur();
		cameraView.startCamera();
	}

	/**
	 * The picked picture; a cancelled pick leaves the camera to onResume.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for request code 7 that succeeded are handled; anything else leaves the
		// current state.
		if (requestCode != 7 || resultCode != RESULT_OK) {
			return;
		}
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			originalBitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			ToastHelper.show(this, "Could not open the picture");
		}
		// A new picture starts unrotated, and any display-sized copy of the previous picture is
		// dropped.
		outputBitmap = originalBitmap;
		limitedBitmap = null;
		// Clearing the view's picture makes updateBlur hand over the new outputBitmap.
		cameraView.setBitmap(null);
		updateBlur();
	}

	/**
	 * Hands the picture to the view if it has none, and the seek bars' band to it.
	 */
	void updateBlur() {
		// The view is given a picture only when it has none. Callers clear it first to force a
		// change.
		if (cameraView.sourceBitmap == null) {
			cameraView.setBitmap(outputBitmap);
		}
		// Progress 0 puts the band's centre at the top (-1) and 500 at the middle (0).
		cameraView.zoom = blurSeekBar.getProgress() / 500F - 1F;
		// Progress 250 gives a half-width of 0.5 and 1000 a half-width of 2.
		cameraView.scale = scaleSeekBar.getProgress() * 2F / 1000F;
		cameraView.requestRender();
		// The size and reset buttons apply only to a picture, so they are gone in camera mode.
		int picture = outputBitmap == null ? View.GONE : View.VISIBLE;
		sizeButton.setVisibility(picture);
		resetButton.setVisibility(picture);
	}

	/**
	 * The controls hide while a finger is on the picture.
	 */
	void handleTouch(MotionEvent event) {
		int action = event.getActionMasked();
		// Hides the controls while a finger is down so they do not cover the band.
		if (action == MotionEvent.ACTION_DOWN) {
			controls.setVisibility(View.INVISIBLE);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			controls.setVisibility(View.VISIBLE);
		}
	}

	void showActions() {
		if (outputBitmap == null) {
			ToastHelper.show(this, "Pick a picture first");
			return;
		}
		new AlertDialog.Builder(this)
				.setItems(new String[] {"Rotate left", "Rotate right", "Edit"}, (dialog, which) -> doAction(which))
				.show();
	}

	void doAction(int which) {
		// 0 rotates left and 1 rotates right; any other choice opens the editor.
		if (which < 2) {
			Matrix matrix = new Matrix();
			matrix.postRotate(which == 0 ? -90F : 90F);
			// Rotating by 90° swaps the width and height of the new bitmap.
			outputBitmap = Bitmap.createBitmap(outputBitmap, 0, 0, outputBitmap.getWidth(), outputBitmap.getHeight(), matrix, true);
			limitedBitmap = null;
			cameraView.setBitmap(null);
			updateBlur();
			return;
		}
		if (limitedBitmap == null) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// Scales the picture to fit the screen, keeping its shape. A 4000×3000 picture on a
			// 1080×1920 screen gives f = min(0.27, 0.64) = 0.27 and a 1080×810 copy. Smaller
			// pictures are enlarged.
			float f = Math.min((float) dm.widthPixels / outputBitmap.getWidth(), (float) dm.heightPixels / outputBitmap.getHeight());
			limitedBitmap = Bitmap.createScaledBitmap(outputBitmap, Math.round(outputBitmap.getWidth() * f), Math.round(outputBitmap.getHeight() * f), true);
		}
		try {
			// The editor reads input.png as its working picture. input_hd.png keeps the full size.
			StorageUtils.writeBitmap(limitedBitmap, new File(StorageUtils.basePath + "input.png"), Bitmap.CompressFormat.PNG, 100);
			StorageUtils.writeBitmap(outputBitmap, new File(StorageUtils.basePath + "input_hd.png"), Bitmap.CompressFormat.PNG, 100);
			// The editor starts only after both files were written.
			startActivity(new Intent(this, MainActivity.class));
		} catch (IOException e) {
			ToastHelper.show(this, "Could not write " + StorageUtils.basePath);
		}
	}

	void rateApp() {
		// Opens the app's store page, built from the package name, with ACTION_VIEW.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
	}
}
