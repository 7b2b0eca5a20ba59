/*
 * Robolectric tests that drive BlurMainActivity through its real buttons, popup menu and dialogs,
 * then check the camera view, bitmaps, toasts, preferences and started intents. pick, menu, action
 * and click wrap interactions the tests repeat, and touch builds timestamped events through
 * EditorViewTest. Graphics run in native mode so bitmaps really decode and compress. Tests idle
 * the main looper wherever the activity posts work.
 */
package jacob.camera.blurcamera;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jacob.camera.editor.activity.MainActivity;
import jacob.camera.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurMainActivityTest {
	/**
	 * The address that both the rate menu item and the rate prompt's positive button are expected
	 * to open.
	 */
	static final String STORE = "https://play.google.com/store/apps/details?id=jacob.camera.blurcamera";
	/**
	 * Event clock; each touch adds 20 ms, so successive events carry increasing times.
	 */
	long time;

	BlurMainActivity launch() {
		// setup creates, starts and resumes the activity, so its views and listeners are live.
		return Robolectric.buildActivity(BlurMainActivity.class).setup().get();
	}

	/** Picks a w×h picture through the Pick button. */
	BlurMainActivity pick(int w, int h) throws Exception {
		BlurMainActivity a = launch();
		a.findViewById(R.id.pick).performClick();
		ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(7, request.requestCode);
		assertEquals("image/*", request.intent.getType());
		File file = new File(a.getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return a;
	}

	MotionEvent touch(int action, float... xy) {
		return EditorViewTest.eventAt(time += 20, action, xy);
	}

	/** Picks the menu item id through the Menu button. */
	void menu(BlurMainActivity a, int id) {
		a.findViewById(R.id.menu).performClick();
		PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
		// The popup is not tapped on screen; its click listener is called directly with the item
		// looked up by id.
		shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
	}

	/** Picks item i of the actions. */
	void action(int i) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
	}

	void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs whatever the click posted, such as a follow-up dialog.
		shadowOf(getMainLooper()).idle();
	}

	@Implements(Camera.class)
	public static class BrokenCamera {
		/**
		 * Static, so each test that uses this shadow resets it first.
		 */
		static int opens;

		@Implementation
		protected static Camera open() {
			opens++;
			throw new RuntimeException("camera in use");
		}
	}

	@Test
	@Config(shadows = BrokenCamera.class)
	public void cameraFailureOffersRetry() {
		BrokenCamera.opens = 0;
		launch();
		shadowOf(getMainLooper()).idle();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// The error dialog's message ends with the exception's class name.
		assertTrue(shadowOf(error).getMessage().toString().endsWith("java.lang.RuntimeException"));
		// Retry opens the camera a second time; that fails again, and a new dialog replaces the
		// first.
		click(error, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, BrokenCamera.opens);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(error, again);
		click(again, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(again.isShowing());
	}

	@Test
	public void seekBarsAndGesturesMoveTheBand() {
		BlurMainActivity a = launch();
		BlurCameraView v = a.cameraView;
		// Progress 750 gives zoom 0.5, and progress 500 gives scale 1.
		a.blurSeekBar.setProgress(750);
		a.scaleSeekBar.setProgress(500);
		assertEquals(0.5F, v.zoom, 1e-6);
		assertEquals(1F, v.scale, 1e-6);

		// A 100-pixel upward drag hides the controls while the finger is down and leaves a smaller
		// zoom once released.
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 160, 300));
		assertEquals(View.INVISIBLE, a.controls.getVisibility());
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 160, 200));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 160, 200));
		assertEquals(View.VISIBLE, a.controls.getVisibility());
		assertTrue(v.zoom < 0.5F);
		float zoom = v.zoom;

		// The second finger: pointer index 1 shifted into the action's index bits.
		int second = MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 40, 300));
		v.dispatchTouchEvent(touch(second, 40, 300, 280, 300));
		// The fingers start 240 apart and end 320 apart. This spread raises the scale, and the
		// scale bar follows at 500 per unit.
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 300, 300, 300));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 300, 320, 300));
		v.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 300));
		assertTrue(v.scale > 1F);
		assertEquals(v.scale, a.scaleSeekBar.getProgress() / 500F, 1e-6);

		// A drag on the controls' padding: the listener takes the moves, so the press stays.
		a.controls.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 4, 4));
		a.controls.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 4, -96));
		assertTrue(v.zoom < zoom);
		assertTrue(a.controls.isPressed());
		assertEquals(View.VISIBLE, a.controls.getVisibility());
	}

	@Test
	public void captureSavesTheOutputAsJpeg() throws Exception {
		// FakeMediaProvider refuses _data as scoped storage does, which targetSdk 22 is not under.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		BlurMainActivity a = launch();
		BlurCameraView v = a.cameraView;
		View flash = a.findViewById(R.id.flash);
		a.findViewById(R.id.capture).performClick();
		assertEquals(1, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
		assertEquals(View.VISIBLE, flash.getVisibility());
		// The press plays one shutter sound, shows the flash and marks the view busy until the
		// frame is saved.
		assertTrue(v.busy);

		// The GL callbacks are driven by hand on a 320x470 surface and drawn once. A second of
		// looper time then lets the save and both fades finish.
		v.onSurfaceCreated(null, null);
		v.onSurfaceChanged(null, 320, 470);
		v.onDrawFrame(null);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		assertEquals(1, saved.length);
		Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(480, jpeg.getWidth());
		assertEquals(640, jpeg.getHeight());
		// The media insert records the saved file's path in its DATA column.
		assertEquals(saved[0].getPath(), shadowOf(a.getContentResolver()).getInsertStatements().get(0)
				.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		assertTrue(ShadowToast.getTextOfLatestToast().contains(saved[0].getName()));
		// Both fades are over: the overlay is gone and the view free again.
		assertEquals(View.INVISIBLE, flash.getVisibility());
		assertEquals(View.INVISIBLE, a.overlay.getVisibility());
		assertFalse(v.busy);
	}

	@Test
	public void pickShowsThePictureAsAStill() throws Exception {
		BlurMainActivity a = pick(300, 200);
		BlurCameraView v = a.cameraView;
		// A picked picture closes the camera and becomes the source at its own width.
		assertNull(v.camera);
		assertEquals(300, v.sourceBitmap.getWidth());
		assertTrue(a.findViewById(R.id.size).isShown());
		assertTrue(a.findViewById(R.id.reset).isShown());
		v.onSurfaceCreated(null, null);
		v.onSurfaceChanged(null, 320, 470);
		v.onDrawFrame(null);
		// After drawing, the bitmap sent to the view is the activity's outputBitmap itself.
		assertSame(a.outputBitmap, v.uploaded);
	}

	@Test
	public void sizeTogglesTheLimit() throws Exception {
		BlurMainActivity a = pick(3000, 2000);
		// Over the limit, the width is cut to 1024 and the height, 2000*1024/3000 = 682.7, is
		// shown as 683.
		assertEquals(1024, a.cameraView.outputBitmap.getWidth());
		a.findViewById(R.id.size).performClick();
		assertEquals("Full size\n3000x2000", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.size).performClick();
		assertEquals("Limit size\n1024x683", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetUndoesTheActions() throws Exception {
		BlurMainActivity a = pick(300, 200);
		a.findViewById(R.id.actions).performClick();
		action(1);
		// Action 1 swaps the 300x200 picture so that it is 200 wide.
		assertEquals(200, a.cameraView.sourceBitmap.getWidth());
		a.findViewById(R.id.reset).performClick();
		// Reset puts back the very same original bitmap instance.
		assertSame(a.originalBitmap, a.cameraView.sourceBitmap);
	}

	@Test
	public void actionsRotateAndEdit() throws Exception {
		launch().findViewById(R.id.actions).performClick();
		// With no picture, Actions only shows a toast.
		assertEquals("Pick a picture first", ShadowToast.getTextOfLatestToast());

		BlurMainActivity a = pick(300, 200);
		a.findViewById(R.id.actions).performClick();
		action(0);
		// Action 0 makes the picture 200 wide. The menu's rotate entry then opens a list whose
		// item 1 brings it back to 300.
		assertEquals(200, a.outputBitmap.getWidth());
		menu(a, R.id.action_rotate_image);
		action(1);
		assertEquals(300, a.outputBitmap.getWidth());

		a.findViewById(R.id.actions).performClick();
		action(2);
		// Action 2 writes input_hd.png at full width and also input.png, then opens MainActivity.
		assertEquals(300, BitmapFactory.decodeFile(StorageUtils.basePath + "input_hd.png").getWidth());
		assertTrue(new File(StorageUtils.basePath + "input.png").exists());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void menuRateOpensTheStore() {
		BlurMainActivity a = launch();
		menu(a, R.id.action_rate);
		assertEquals(STORE, shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void ratePromptOnEveryFifthLaunch() {
		// Launches share stored preferences, so the count carries over: launches 1 to 4 show no
		// prompt, and the fifth does.
		for (int i = 1; i < 5; i++) {
			launch();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
		BlurMainActivity a = launch();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		click(prompt, DialogInterface.BUTTON_POSITIVE);
		assertEquals(STORE, shadowOf(a).getNextStartedActivity().getDataString());
		prompt.show();
		// Negative only dismisses; ratenever stays false.
		click(prompt, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(prompt.isShowing());
		assertFalse(a.getPreferences(0).getBoolean("ratenever", false));
		prompt.show();
		// Neutral stores ratenever, so launches 6 to 10, including the tenth, raise no new prompt
		// and the fifth launch's dialog is still the latest.
		click(prompt, DialogInterface.BUTTON_NEUTRAL);
		assertTrue(a.getPreferences(0).getBoolean("ratenever", false));
		for (int i = 6; i <= 10; i++) {
			launch();
		}
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backDropsThePictureThenLeaves() throws Exception {
		BlurMainActivity a = pick(300, 200);
		a.onBackPressed();
		// The first Back drops the picture and reopens the camera without finishing; the second
		// Back finishes.
		assertNull(a.cameraView.outputBitmap);
		assertNotNull(a.cameraView.camera);
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
