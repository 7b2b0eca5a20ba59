/*
 * Drives the photo editor in Robolectric with native drawing: start() writes a 200x200 picture as
 * input.png in the storage base path, opens MainActivity and picks out the EditorView and
 * BitmapView from the ImageViews group. Checks read either bv.bitmap directly or screen(), which
 * draws both layers and maps them back through the inverse of bv.matrix, so every position below
 * is in picture pixels. Touches are built by eventAt() and sent to the editor view or to a button.
 * sharp() tells an untouched black or white stripe from a blurred grey. setUp() has to run first
 * so that async work runs inline.
 */
package jacob.camera.blurcamera;

import static android.graphics.Color.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.IntBinaryOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import jacob.camera.editor.activity.MainActivity;
import jacob.camera.utils.StorageUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorViewTest {
	// Black with a white square x 120..179, y 40..99; vertical stripes 4 px wide (x%8 == 2 black, 6 white).
	static final IntBinaryOperator SQUARE = (x, y) -> x >= 120 && x < 180 && y >= 40 && y < 100 ? WHITE : BLACK;
	static final IntBinaryOperator STRIPES = (x, y) -> x / 4 % 2 == 0 ? BLACK : WHITE;
	/**
	 * Set by start(), which every test calls first; the helpers below assume it has run.
	 */
	MainActivity act;
	EditorView ev;
	BitmapView bv;

	@Before
	public void setUp() {
		// The background part of the activity's async tasks runs inline during execute(), so blurs
		// and saves are done when the call returns and only their main-looper follow-ups still
		// need an idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The app (target SDK 22) registers files by path, as the media store of its day took them;
		// Robolectric's stands for a newer one that refuses paths, so registrations are only recorded.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
	}

	/** Writes a 200x200 input.png and starts the editor on it. */
	void start(IntBinaryOperator picture) throws Exception {
		// Filled one pixel at a time with x = i % 200 and y = i / 200; for example i = 8120 gives
		// (120, 40), the square's top-left corner.
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 40000; i++) {
			b.setPixel(i % 200, i / 200, picture.applyAsInt(i % 200, i / 200));
		}
		// The folder may not exist in a fresh test file system; if it does, mkdirs just returns
		// false.
		new File(StorageUtils.basePath).mkdirs();
		// PNG is lossless and ignores the quality argument, so the editor reads back exactly the
		// colours the tests compare.
		try (FileOutputStream os = new FileOutputStream(StorageUtils.basePath + "input.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		// setup() runs the activity through its create, start and resume steps, so the picture has
		// to be on disk before it.
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewGroup views = act.findViewById(R.id.ImageViews);
		// Views are matched by type, not id; if two children shared a type, the later one would
		// win.
		for (int i = 0; i < views.getChildCount(); i++) {
			View v = views.getChildAt(i);
			if (v instanceof EditorView) ev = (EditorView) v;
			if (v instanceof BitmapView) bv = (BitmapView) v;
		}
	}

	/** What the editor shows, mapped back to picture pixels. */
	Bitmap screen() {
		// Runs pending main-looper work (layout, redraws, finished tasks) so the drawing reflects
		// the latest edits.
		shadowOf(getMainLooper()).idle();
		View views = act.findViewById(R.id.ImageViews);
		Bitmap shot = Bitmap.createBitmap(views.getWidth(), views.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing the whole group captures the picture layer and the editor's overlay together, in
		// view coordinates.
		views.draw(new Canvas(shot));
		Bitmap pic = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Matrix inverse = new Matrix();
		// bv.matrix maps picture to view, so its inverse brings the view-sized shot back: pic
		// pixel (x, y) is what the screen shows over picture pixel (x, y), and anything outside
		// the picture falls off the 200x200 bitmap.
		bv.matrix.invert(inverse);
		new Canvas(pic).drawBitmap(shot, inverse, null);
		return pic;
	}

	/**
	 * Stripes start at red 0 or 255; blurring mixes neighbouring 4-pixel stripes toward grey, so
	 * red from 30 to 225 counts as blurred.
	 */
	static boolean sharp(Bitmap b, int x, int y) {
		return red(b.getPixel(x, y)) < 30 || red(b.getPixel(x, y)) > 225;
	}

	/**
	 * Down time and event time are both 0 for these events.
	 */
	static MotionEvent event(int action, float... xy) {
		return eventAt(0, action, xy);
	}

	/** A touch at time with one pointer per x, y pair; BlurMainActivityTest uses it too. */
	static MotionEvent eventAt(long time, int action, float... xy) {
		// Pointer ids run 0..n-1 in argument order; a trailing odd coordinate is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			pp[i].id = i;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// The trailing arguments are meta state 0, button state 0, x and y precision 1, device id
		// 0, edge flags 0, source 0 and flags 0.
		return MotionEvent.obtain(0, time, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	void touch(int action, float... xy) {
		// Coordinates are in the editor view's own space, not picture pixels.
		ev.dispatchTouchEvent(event(action, xy));
	}

	void press(int buttonId) {
		View v = act.findViewById(buttonId);
		// A tap as touch-down then touch-up at (1, 1) inside the button, so any touch listener on
		// it sees the events, not only its click handler.
		v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 1));
	}

	@Test
	public void inputShowsFittedAndCentred() throws Exception {
		start(SQUARE);
		RectF r = new RectF(0, 0, 200, 200);
		// Fitted means the mapped picture's shorter side equals the view's shorter side; for
		// example a 480x800 view gives a 480x480 picture centred at (240, 400).
		bv.matrix.mapRect(r);
		assertEquals(Math.min(ev.getWidth(), ev.getHeight()), Math.min(r.width(), r.height()), 0.5);
		assertEquals(ev.getWidth() / 2F, r.centerX(), 0.5);
		assertEquals(ev.getHeight() / 2F, r.centerY(), 0.5);
		// Both layers have the same width, so the editor's overlay lines up with the picture.
		assertEquals(ev.getWidth(), bv.getWidth());
		Bitmap s = screen();
		// Each of the 40000 pixels must match exactly after the round trip to the screen and back,
		// so the square's edges may not smear.
		for (int i = 0; i < 40000; i++) {
			assertEquals(SQUARE.applyAsInt(i % 200, i / 200), s.getPixel(i % 200, i / 200));
		}
	}

	@Test
	public void eachBlurSoftensTheEdge() throws Exception {
		start(SQUARE);
		act.onToolSelected("blur");
		for (String name : new String[] { "Gaussian", "Median", "Linear", "Radial", "Zoom" }) {
			act.applyBlurAmounts(name, 50, 100);
			shadowOf(getMainLooper()).idle();
			// For every type the square's corner (120, 40) must soften, while its centre (150, 70)
			// stays white and the far black corner (20, 150) stays black.
			assertTrue(name, red(bv.bitmap.getPixel(120, 40)) < 200);
			assertEquals(name, 255, red(bv.bitmap.getPixel(150, 70)));
			assertEquals(name, 0, red(bv.bitmap.getPixel(20, 150)));
		}
		// With the last argument at 0 the Gaussian leaves the edge untouched.
		act.applyBlurAmounts("Gaussian", 50, 0);
		assertEquals(255, red(bv.bitmap.getPixel(120, 40)));
		// (132, 70) is 12 px inside the left edge: it stays white with the middle argument at 50
		// but darkens at 100, so raising that argument carries the blur at least 12 px further in.
		act.applyBlurAmounts("Gaussian", 50, 100);
		assertEquals(255, red(bv.bitmap.getPixel(132, 70)));
		act.applyBlurAmounts("Gaussian", 100, 100);
		assertTrue(red(bv.bitmap.getPixel(132, 70)) < 255);
	}

	@Test
	public void medianKeepsFlatAreaAndDropsLonePixel() throws Exception {
		start(SQUARE);
		// A flat grey 30x30 source with one white pixel in the middle, handed straight to
		// applyBlur; the result is read from bv.bitmap.
		Bitmap src = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		src.eraseColor(rgb(90, 90, 90));
		src.setPixel(15, 15, WHITE);
		ev.applyBlur("Median", 0, 100, src, false);
		// The median of any neighbourhood around the lone white pixel is still grey, so all 900
		// pixels must come out exactly rgb(90, 90, 90).
		for (int i = 0; i < 900; i++) {
			assertEquals(rgb(90, 90, 90), bv.bitmap.getPixel(i % 30, i / 30));
		}
	}

	@Test
	public void shapeKeepsInsideSharpAndModeSwaps() throws Exception {
		start(STRIPES);
		act.onToolSelected("blur");
		act.onShapeSelected(0, 1); // a circle of radius 56 around (100, 100)
		Bitmap s = screen();
		// (98, 100) is on a black stripe inside the circle and (18, 100) on one outside, 82 px
		// from the centre; in the starting mode the inside stays sharp and the outside blurs.
		assertTrue(sharp(s, 98, 100));
		assertFalse(sharp(s, 18, 100));
		act.findViewById(51552).performClick(); // blur mode
		s = screen();
		// After the mode switch the blur falls inside the shape and the outside stays sharp.
		assertFalse(sharp(s, 98, 100));
		assertTrue(sharp(s, 18, 100));
	}

	@Test
	public void shapeMovesPinchesRotatesAndFollowsSlider() throws Exception {
		start(STRIPES);
		act.onToolSelected("blur");
		act.onShapeSelected(0, 2); // a square, x and y 44..156
		// (50, 100) is inside the square and (178, 100) outside; both lie on black stripes.
		assertTrue(sharp(screen(), 50, 100));
		assertFalse(sharp(screen(), 178, 100));
		// The square's centre and the picture-to-view scale in view space, so the drag below moves
		// the shape by 40 picture pixels.
		float[] c = { 100, 100 };
		bv.matrix.mapPoints(c);
		float k = bv.matrix.mapRadius(1);
		touch(MotionEvent.ACTION_DOWN, c[0], c[1]);
		touch(MotionEvent.ACTION_MOVE, c[0] + 40 * k, c[1]);
		touch(MotionEvent.ACTION_UP, c[0] + 40 * k, c[1]); // x 84..196
		// After the move (50, 100) is outside the square and (178, 100) inside.
		assertFalse(sharp(screen(), 50, 100));
		assertTrue(sharp(screen(), 178, 100));
		act.onToolSelected("shapes");
		shadowOf(getMainLooper()).idle();
		// With the shapes tool, two fingers spreading from 50 px apart to 100 px apart double the
		// pinch distance; the editor and the activity's slider then both read size 100.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// ACTION_POINTER_DOWN with index 1 in the pointer index bits marks the second finger going
		// down.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 150, 100);
		touch(MotionEvent.ACTION_MOVE, 100, 100, 200, 100);
		assertEquals(100, ev.getSeekbarShapeSize());
		assertEquals(100, act.seekProgress[0]);
		assertTrue(sharp(screen(), 50, 100));
		// Setting the size slider to 50 shrinks the square so (50, 100) falls outside, while (186,
		// 146) near its lower right stays inside.
		act.onSeekChanged("onProgress", "Size", 50);
		assertFalse(sharp(screen(), 50, 100));
		assertTrue(sharp(screen(), 186, 146));
		for (int i = 0; i < 3; i++) {
			act.onShapeChosen("rotationPlus");
		}
		assertFalse(sharp(screen(), 186, 146)); // past the side of the square turned 45 degrees
	}

	@Test
	public void strokeGlowAndOverlayShowAndSave() throws Exception {
		// A flat grey 128 picture, so each effect's colour stands out.
		start((x, y) -> rgb(128, 128, 128));
		// A circle has to be selected before stroke and glow take effect.
		act.onShapeSelected(0, 1);
		// Setting currentTool directly routes the following colour pick and slider changes to that
		// effect without opening its panel.
		act.currentTool = "strokeWidth";
		// Colours are given as alpha,red,green,blue; this one is opaque red.
		act.onColorPicked("255,255,0,0");
		act.onSeekChanged("onProgress", "Width", 100);
		act.onSeekChanged("onProgress", "Opacity", 60);
		act.currentTool = "glow";
		act.onColorPicked("255,0,255,0");
		act.onSeekChanged("onProgress", "Amount", 100);
		act.currentTool = "colorOverlay";
		act.onColorPicked("255,0,0,255");
		act.onSeekChanged("onProgress", "Amount", 50);
		// The same checks run on the screen and on the file written by saveImage(null), so the
		// saved image must carry all three effects.
		for (Bitmap b : new Bitmap[] { screen(), BitmapFactory.decodeFile(ev.saveImage(null)) }) {
			// The circle of radius 56 around (100, 100) ends at x 156: 160 lies on the stroke, 164
			// further out in the glow, and (10, 10) is reached only by the overlay.
			int stroke = b.getPixel(160, 100), glow = b.getPixel(164, 100), over = b.getPixel(10, 10);
			assertTrue(red(stroke) > 130 && green(stroke) > 60 && blue(stroke) < 60); // red at 60% over the glow
			assertTrue(green(glow) > 150 && red(glow) < 100);
			assertTrue(blue(over) > red(over) + 80 && red(over) > 30);
			// The centre keeps a blue of about 128, so the overlay leaves the shape's inside
			// alone.
			assertEquals(128, blue(b.getPixel(100, 100)), 8);
		}
	}

	@Test
	public void applyBakesEditsSoRevertStartsFromThem() throws Exception {
		start(STRIPES);
		act.onToolSelected("blur");
		act.onShapeSelected(0, 1);
		press(51555); // apply
		shadowOf(getMainLooper()).idle();
		// Applying clears the shape selection.
		assertNull(ev.selectedShape);
		act.findViewById(51553).performClick(); // revert, then OK
		act.onRevertOrExit();
		Bitmap s = screen();
		// After the revert the circle's effect is still in the picture, so apply has written the
		// edits into the image that revert goes back to.
		assertTrue(sharp(s, 98, 100));
		assertFalse(sharp(s, 18, 100));
	}

	@Test
	public void applyReportsAFailedCopy() throws Exception {
		start(STRIPES);
		// input.png on a full disk, so copying input_hd.png over it fails
		Path input = Paths.get(StorageUtils.basePath, "input.png");
		Files.delete(input);
		// Writes to /dev/full always fail for lack of space, so copying over input.png through
		// this link fails.
		Files.createSymbolicLink(input, Paths.get("/dev/full"));
		try {
			// applyEdits reports the failed copy by returning null.
			assertNull(ev.applyEdits(null));
		} finally {
			// Removes the link so the next write of input.png does not go into /dev/full.
			Files.delete(input);
		}
	}

	@Test
	public void saveWritesRegisteredJpeg() throws Exception {
		start(STRIPES);
		act.onToolSelected("blur");
		act.onShapeSelected(0, 1);
		// Takes the tutorial start that launching queued, so the next started activity is the
		// share screen.
		shadowOf(act).getNextStartedActivity(); // the tutorial
		press(51549); // save
		// Advances the main looper's clock by 1.6 s so work delayed after the save runs.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1600));
		String path = shadowOf(act).getNextStartedActivity().getStringExtra("imageToShareAddress");
		BitmapFactory.Options o = new BitmapFactory.Options();
		Bitmap b = BitmapFactory.decodeFile(path, o);
		assertEquals("image/jpeg", o.outMimeType);
		assertTrue(sharp(b, 98, 100));
		assertFalse(sharp(b, 18, 100));
		// The first media store insert must carry the saved file's path in its DATA column, the
		// by-path registration that setUp lets through.
		assertEquals(path, shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DATA));
	}
}
