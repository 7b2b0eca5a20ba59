/*
 * Drives MainActivity as a user would: tool buttons in Level1Fragment, text buttons and sliders in
 * SeekBarFragment, pickers and dialogs, then checks the editor's fields, what it draws and which
 * activities it starts. Views are found by tag or, through find(), by their visible text. Each
 * helper that acts then idles three seconds of main-looper time, so posted work and delayed steps
 * finish before the next check. setUp writes a red and blue input.png and a green input_hd.png, so
 * a check's colour shows which file a step used.
 */
package jacob.camera.editor.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jacob.camera.blurcamera.PathFactory;
import jacob.camera.blurcamera.ShareActivity;
import jacob.camera.blurcamera.TutorialActivity;
import jacob.camera.utils.StorageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFlowTest {
	MainActivity a;

	// input.png: red left half, blue right half; input_hd.png green; tasks run on execute()
	@Before
	public void setUp() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		new File(StorageUtils.basePath).mkdirs();
		// The clip limits drawColor to x 20..39, making the right half blue.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		Canvas c = new Canvas(b);
		c.clipRect(20, 0, 40, 30);
		c.drawColor(Color.BLUE);
		for (String name : new String[] { "input.png", "input_hd.png" })
			try (FileOutputStream out = new FileOutputStream(StorageUtils.basePath + name)) {
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
				b.eraseColor(Color.GREEN);
			}
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
	}

	static void idle() {
		// Runs everything due on the main looper within the next three seconds of simulated time.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	Fragment frag(String tag) {
		return a.getFragmentManager().findFragmentByTag(tag);
	}

	View tool(String tag) {
		// Tool buttons are found by tag in Level1Fragment; clicking and idling lets the tool's
		// panel fragment appear.
		View v = frag("Level1Fragment").getView().findViewWithTag(tag);
		v.performClick();
		idle();
		return v;
	}

	/**
	 * Depth-first search, children in order, for the first TextView whose text matches exactly;
	 * with no match it returns null and click() then throws a NullPointerException.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null)
				return f;
		}
		return null;
	}

	static void click(View root, String text) {
		find(root, text).performClick();
		idle();
	}

	static void answer(String button) {
		// The latest dialog's buttons are found by their label in its window.
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), button);
	}

	void tagged(String tag) {
		frag("SeekBarFragment").getView().findViewWithTag(tag).performClick();
	}

	void slide(String label, int value, boolean release) {
		// The slider is the second child of the row that holds its label.
		SeekBar bar = (SeekBar) ((ViewGroup) find(frag("SeekBarFragment").getView(), label).getParent()).getChildAt(1);
		SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
		// setProgress from code reports fromUser false, so the listener is also called as if the
		// user moved it; onStopTrackingTouch then stands for lifting the finger.
		bar.setProgress(value);
		l.onProgressChanged(bar, value, true);
		if (release)
			l.onStopTrackingTouch(bar);
		idle();
	}

	void back() {
		a.onBackPressed();
		idle();
	}

	static int dialogs() {
		// Counts every dialog shown so far, dismissed ones included, which lets tests count blur
		// runs by their loading dialogs.
		return ShadowDialog.getShownDialogs().size();
	}

	Bitmap snapshot() {
		// Draws the picture layer and then the editor layer, the order they are stacked in, into a
		// bitmap the size of editView.
		Bitmap b = Bitmap.createBitmap(a.editView.getWidth(), a.editView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		a.bitmapView.draw(c);
		a.editView.draw(c);
		return b;
	}

	static float aspect(android.graphics.Path p) {
		// Width over height of the path's bounds; turning a shape that is not square by 45 degrees
		// or so changes it.
		RectF r = new RectF();
		p.computeBounds(r, true);
		return r.width() / r.height();
	}

	@Test
	public void opensWithButtonsToolsPictureAndTutorialOnce() {
		assertEquals(4, a.topImagesContainer.getChildCount());
		View row = frag("Level1Fragment").getView();
		assertTrue(row.getHeight() > 0);
		for (String tag : new String[] { "shapes", "strokeWidth", "blur", "effects", "colorOverlay", "glow", "tutorials" })
			assertTrue(row.findViewWithTag(tag).isShown());
		Bitmap shown = snapshot();
		int w = shown.getWidth(), h = shown.getHeight();
		// A quarter and three quarters of the width at mid height fall in the red and blue halves,
		// so the editor shows input.png and not the green input_hd.png.
		assertEquals(Color.RED, shown.getPixel(w / 4, h / 2));
		assertEquals(Color.BLUE, shown.getPixel(w * 3 / 4, h / 2));
		String tutorial = TutorialActivity.class.getName();
		// The tutorial opens on the first launch only; a second MainActivity starts nothing.
		assertEquals(tutorial, shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivity());
		tool("tutorials");
		assertEquals(tutorial, shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void blurRunsGaussianFirstThenEachTypeWithItsPair() {
		tool("blur"); // each blur shows a loading dialog
		// One loading dialog was shown and is already dismissed once the first blur is done.
		assertEquals(1, dialogs());
		assertFalse(a.loadingDialog.isShowing());
		assertFalse(a.isFirstGaussian);
		// (19, 15) is the last red column next to the blue half; after the first Gaussian it has
		// lost some red and gained some blue.
		int border = a.bitmapView.bitmap.getPixel(19, 15);
		assertTrue(Color.red(border) < 255 && Color.blue(border) > 0);
		click(frag("SeekBarFragment").getView(), "Radial");
		assertEquals(2, dialogs());
		assertEquals("Radial", a.currentSeekTag);
		// Moving the slider alone starts no blur; releasing it starts a new run with its own
		// loading dialog.
		slide("Amount", 40, false);
		assertEquals(2, dialogs());
		slide("Amount", 40, true);
		assertEquals(3, dialogs());
		// The amount 40 is stored together with the 70 that Radial keeps as its second value.
		assertArrayEquals(new int[] { 40, 70 }, a.radialValues);
	}

	@Test
	public void shapesPickerSelectsTheTappedCellThenSizeRotateAndChange() {
		tool("shapes");
		View picker = frag("ShapeCategory").getView();
		click(picker, "Symbols");
		// The grid is the picker's second child; position 3 is the fourth cell of Symbols.
		GridView grid = (GridView) ((ViewGroup) picker).getChildAt(1);
		grid.performItemClick(grid.getChildAt(3), 3, 0);
		idle();
		// Choosing a cell closes the picker, and the selected path must have the proportions of
		// the one PathFactory creates for 16.
		assertNull(frag("ShapeCategory"));
		assertEquals(aspect(new PathFactory().create(16)), aspect(a.editView.selectedShape), 0.01);
		tool("shapes");
		slide("Size", 80, true);
		assertEquals(80, a.editView.getSeekbarShapeSize());
		float before = aspect(a.editView.selectedShape);
		// Rotating changes the path's bounds, so its aspect changes too.
		click(frag("SeekBarFragment").getView(), "Rotate +");
		assertNotEquals(before, aspect(a.editView.selectedShape), 0.01);
		click(frag("SeekBarFragment").getView(), "Change shape");
		// Change shape swaps the slider panel for the shape picker.
		assertNull(frag("SeekBarFragment"));
		assertNotNull(frag("ShapeCategory"));
	}

	@Test
	public void strokeAndGlowNeedAShapeThenSlidersAndSwatchesChangeTheEditor() {
		// Without a shape, stroke and glow show a toast, stay unselected and open no slider panel.
		assertFalse(tool("strokeWidth").isSelected());
		assertEquals("Please choose a shape to apply the Stroke", ShadowToast.getTextOfLatestToast());
		assertFalse(tool("glow").isSelected());
		assertEquals("Please choose a shape to apply the Glow", ShadowToast.getTextOfLatestToast());
		assertNull(frag("SeekBarFragment"));
		// Selects a shape directly, without the picker.
		a.onShapeSelected(0, 2);
		assertTrue(tool("strokeWidth").isSelected());
		slide("Width", 50, true);
		// A Width slider value of 50 gives a stroke width of 10.
		assertEquals(10F, a.editView.strokeWidth, 0);
		Bitmap before = snapshot();
		tagged("255,255,0,0");
		// The receiver is read before the assignment in the argument, so the old image is compared
		// with a fresh one and the fresh one kept for the next comparison.
		assertFalse(before.sameAs(before = snapshot()));
		tool("glow");
		slide("Amount", 80, true);
		assertFalse(before.sameAs(before = snapshot()));
		tagged("255,0,0,255");
		assertFalse(before.sameAs(snapshot()));
	}

	@Test
	public void overlayAmountAndColour() {
		tool("colorOverlay");
		Bitmap before = snapshot();
		slide("Amount", 60, true);
		assertFalse(before.sameAs(before = snapshot()));
		// Swatch tags are colours written as alpha,red,green,blue; this one is green.
		tagged("255,0,255,0");
		assertFalse(before.sameAs(snapshot()));
	}

	@Test
	public void effectRunsThroughTheRendererIntoThePicture() {
		tool("effects");
		click(frag("FilterFragment").getView(), "Sepia");
		// The effect has finished and its loading dialog is gone.
		assertFalse(a.loadingDialog.isShowing());
		// Green at (5, 5) appears only in input_hd.png, so the effect took its source from that
		// file.
		assertEquals(Color.GREEN, a.bitmapView.previousBitmap.getPixel(5, 5));
	}

	@Test
	public void revertAsksThenOkClearsEveryEditAndCancelKeepsThem() {
		Bitmap pristine = snapshot();
		a.onShapeSelected(0, 2);
		tool("colorOverlay");
		slide("Amount", 60, true);
		a.revertButton.performClick();
		// The first press only asks; the dialog has to show the Revert changes prompt.
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Revert changes"));
		answer("Cancel");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNotNull(a.editView.selectedShape);
		a.revertButton.performClick();
		// OK removes the shape and the overlay, so the drawing matches the untouched one exactly.
		answer("OK");
		assertNull(a.editView.selectedShape);
		assertTrue(pristine.sameAs(snapshot()));
	}

	@Test
	public void saveWritesSharesAndPromptsOnTheFifth() {
		// Robolectric's media store would refuse the app's (SDK 22) by-path registration
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
		// Takes the tutorial start queued at launch.
		shadowOf(a).getNextStartedActivity();
		// With four saves recorded, this save is the fifth, the one that asks for a rating.
		a.prefsEditor.putInt("SAVE_COUNT", 4).commit();
		// A bare down and up at (0, 0) on the save button.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			a.saveButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		idle();
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		File saved = new File(share.getStringExtra("imageToShareAddress"));
		assertTrue(saved.exists());
		// The picture is saved in a folder named Pictures.
		assertEquals("Pictures", saved.getParentFile().getName());
		// The activity finishes after handing off to the share screen, yet its rating dialog can
		// still be answered.
		assertTrue(a.isFinishing());
		answer("OK");
		// OK starts a VIEW intent and sets DONT_SHOW_AGAIN so the prompt does not return.
		assertEquals(Intent.ACTION_VIEW, shadowOf(a).getNextStartedActivity().getAction());
		assertTrue(a.prefs.getBoolean("DONT_SHOW_AGAIN", false));
	}

	@Test
	public void ratePromptOnFifthAndTwelfthSaveOnlyAndCancelStopsIt() {
		String prompted = "";
		// Calls the check directly for save counts 1 to 12 and notes each count at which a new
		// dialog appeared.
		for (int n = 1; n <= 12; n++) {
			a.prefsEditor.putInt("SAVE_COUNT", n).commit();
			Dialog before = ShadowDialog.getLatestDialog();
			a.showRateUsIfNeeded();
			if (ShadowDialog.getLatestDialog() != before)
				prompted += n + " ";
		}
		assertEquals("5 12 ", prompted);
		// Cancel also sets DONT_SHOW_AGAIN.
		answer("Cancel");
		assertTrue(a.prefs.getBoolean("DONT_SHOW_AGAIN", false));
	}

	@Test
	public void backClosesSeekBarThenPickerThenAsksToLeave() {
		tool("shapes");
		View overlay = tool("colorOverlay");
		// The first back closes the slider panel and deselects its tool, leaving the shape picker
		// open.
		back();
		assertNull(frag("SeekBarFragment"));
		assertFalse(overlay.isSelected());
		assertNotNull(frag("ShapeCategory"));
		back();
		assertNull(frag("ShapeCategory"));
		// With nothing open, back asks to leave; backing out of that dialog dismisses it and keeps
		// the activity.
		back();
		ShadowDialog.getLatestDialog().onBackPressed();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		// Answering OK to the same question finishes the activity.
		back();
		answer("OK");
		assertTrue(a.isFinishing());
	}
}
