/*
 * attach loads the sharp base from input.png, and fit computes the base-to-view matrix that both
 * this view and the BitmapView draw with. Setters and touches change the shape's state and call
 * update or changed, which redraw the views. applyBlur computes the blurred layer in plain Java on
 * the base's pixels, using box, median or sweep kernels. It stores its settings so setEffectBitmap
 * can redo the blur on a new base. render runs the same drawEdits at the picture's full size for
 * saveImage and applyEdits.
 */
package jacob.camera.blurcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import jacob.camera.editor.activity.MainActivity;
import jacob.camera.utils.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The editor's drawing layer over a BitmapView, which shows the blurred layer (bitmap) and keeps
 * the sharp base (previousBitmap). Inside the selected shape (outside it once the blur mode is
 * inverted) this view draws the sharp base, then the colour overlay on the blurred part, the glow
 * and the stroke of the shape. The shape's centre is kept in base pixels, its size as the 0..100
 * slider value and its rotation in degrees; selectedShape is the shape in view coordinates.
 */
public class EditorView extends View {
	public Path selectedShape, appliedShape;
	public boolean hasChanges;
	public float strokeWidth = 4F;

	BitmapView bitmapView;
	MainActivity activity;
	Bitmap base;
	PathFactory factory = new PathFactory();
	Path shape;
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), filterPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	/**
	 * cx and cy are in base pixels, and size runs from 0 to 100. scale, set by fit, is view pixels
	 * per base pixel. The last* fields are the previous touch's anchors.
	 */
	float cx, cy, size = 50, rotation, scale = 1, lastX, lastY, lastDist;
	/**
	 * strokeAlpha, glowAmount and overlayAmount are percentages from 0 to 100.
	 */
	int pointers, strokeAlpha = 100, pathColor = Color.WHITE, glowAmount, glowColor = Color.WHITE, overlayColor = Color.BLACK, overlayAmount;
	boolean inverted;
	// The last blur, redone on a new effect picture; null while none is shown.
	String blurName;
	int blurAmount, blurStrength;

	public EditorView(Context context) {
		super(context);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** Both views fill the container; input.png becomes the sharp base and, until a blur runs, the shown layer. */
	public void attach(BitmapView bitmapView, MainActivity activity) {
		this.bitmapView = bitmapView;
		this.activity = activity;
		for (View v : new View[] { bitmapView, this }) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if (lp != null) {
				lp.width = lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
				v.setLayoutParams(lp);
			}
		}
		// A null bitmap loads input.png from the base path as the new base.
		setEffectBitmap(null, null, StorageUtils.basePath);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/** Scales the base to fit the view, centred, in the matrix both views draw with. */
	void fit() {
		// Nothing can be fitted until the base, the BitmapView's matrix and a laid-out width all
		// exist; onSizeChanged calls this again later.
		if (base == null || bitmapView.matrix == null || getWidth() == 0) {
			return;
		}
		// Example: a 2000×1500 base in a 1080×1920 view gives scale = min(0.54, 1.28) = 0.54. The
		// base is drawn 1080×810, moved down (1920 − 810)/2 = 555 px.
		scale = Math.min(getWidth() / (float) base.getWidth(), getHeight() / (float) base.getHeight());
		bitmapView.matrix.setScale(scale, scale);
		bitmapView.matrix.postTranslate((getWidth() - base.getWidth() * scale) / 2F, (getHeight() - base.getHeight() * scale) / 2F);
		update();
	}

	void update() {
		// selectedShape is null whenever there is no shape, and onTouchEvent then ignores touches.
		selectedShape = shape == null || base == null || bitmapView.matrix == null ? null : shapePath(bitmapView.matrix);
		bitmapView.postInvalidate();
		postInvalidate();
	}

	/** The shape's side in base pixels: a fifth of the picture's smaller side at size 0, 1.2 times it at 100. */
	float side() {
		// Example: size 50 on a 2000×1500 base gives 1500 × 0.7 = 1050 px.
		return Math.min(base.getWidth(), base.getHeight()) * (0.2F + size / 100F);
	}

	/** The shape placed on the base, then mapped by target (base pixels to canvas). */
	Path shapePath(Matrix target) {
		// Path.transform changes the path in place, so a copy keeps the factory's shape unchanged.
		Path p = new Path(shape);
		Matrix m = new Matrix();
		float s = side() / 500F;
		// The shape is taken to fill a 500×500 box. Moving it by −250 centres it on the origin, so
		// the scale and rotation act about its centre before it moves to (cx, cy) and then through
		// target.
		m.setTranslate(-250, -250);
		m.postScale(s, s);
		m.postRotate(rotation);
		m.postTranslate(cx, cy);
		m.postConcat(target);
		p.transform(m);
		return p;
	}

	/** A new shape (PathFactory number, -1 for none) in the middle of the picture, with its edits reset. */
	public void setType(int type) {
		// A negative type clears the shape. A new one is centred only when a base exists.
		shape = type < 0 ? null : factory.create(type);
		if (base != null) {
			cx = base.getWidth() / 2F;
			cy = base.getHeight() / 2F;
		}
		size = 50;
		rotation = 0;
		strokeAlpha = 100;
		glowAmount = 0;
		overlayAmount = 0;
		// This only ever sets hasChanges; choosing no shape does not clear earlier changes.
		hasChanges |= shape != null;
		update();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (base != null && bitmapView.matrix != null) {
			// On screen the blurred layer comes from the BitmapView underneath, so none is passed.
			// k is 1 because stroke widths are in view pixels.
			drawEdits(canvas, bitmapView.matrix, 1, base, bitmapView.matrix, null);
		}
	}

	/**
	 * Draws the edits: m maps base pixels to the canvas, k is canvas pixels per view pixel (for
	 * stroke and glow widths), sharp is drawn through sm, and blurred (if any) first under all.
	 */
	void drawEdits(Canvas c, Matrix m, float k, Bitmap sharp, Matrix sm, Bitmap blurred) {
		if (blurred != null) {
			c.drawBitmap(blurred, m, filterPaint);
		}
		Path p = shape == null ? null : shapePath(m);
		// r is the picture's area on the canvas. Every layer below is clipped to it, so the
		// overlay and glow stay inside the picture.
		RectF r = new RectF(0, 0, base.getWidth(), base.getHeight());
		m.mapRect(r);
		c.save();
		c.clipRect(r);
		if (p != null) {
			c.save();
			// Normally the sharp base shows inside the shape; inverted, it shows outside.
			c.clipPath(p, inverted ? Region.Op.DIFFERENCE : Region.Op.INTERSECT);
			c.drawBitmap(sharp, sm, null);
			c.restore();
		}
		if (overlayAmount > 0) {
			c.save();
			if (p != null) {
				// The overlay uses the opposite region to the sharp base, so it tints only the
				// blurred part.
				c.clipPath(p, inverted ? Region.Op.INTERSECT : Region.Op.DIFFERENCE);
			}
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(overlayColor);
			// Example: an opaque overlayColor at amount 40 gives alpha 255 × 40 / 100 = 102.
			paint.setAlpha(Color.alpha(overlayColor) * overlayAmount / 100);
			c.drawRect(r, paint);
			c.restore();
		}
		if (p != null) {
			paint.setStyle(Paint.Style.STROKE);
			// The glow: four widening half-transparent strokes, densest next to the stroke,
			// reaching 30 view pixels beyond it at amount 100.
			for (int i = glowAmount > 0 ? 4 : 0; i > 0; i--) {
				paint.setColor(glowColor);
				paint.setAlpha(Color.alpha(glowColor) / 2);
				// At amount 100 and i = 4 the width is strokeWidth + 60, so the glow reaches 30 px
				// beyond the stroke on each side, times k on a larger canvas.
				paint.setStrokeWidth((strokeWidth + glowAmount * 0.15F * i) * k);
				c.drawPath(p, paint);
			}
			// A width of 0 draws no stroke, though the glow still shows.
			if (strokeWidth > 0) {
				paint.setColor(pathColor);
				paint.setAlpha(Color.alpha(pathColor) * strokeAlpha / 100);
				paint.setStrokeWidth(strokeWidth * k);
				c.drawPath(p, paint);
			}
		}
		c.restore();
	}

	/** One finger drags the shape; two pinch its size, which goes to the size slider. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (selectedShape == null) {
			return false;
		}
		int n = e.getPointerCount(), action = e.getActionMasked();
		float x = e.getX(0), y = e.getY(0), d = n > 1 ? (float) Math.hypot(e.getX(1) - x, e.getY(1) - y) : 0;
		// A move counts only with the same number of fingers as the last event. The first move
		// after a change only takes new anchors.
		if (action == MotionEvent.ACTION_MOVE && n == pointers) {
			if (n == 1) {
				// Dividing by scale turns view pixels into base pixels, the units of cx and cy.
				cx += (x - lastX) / scale;
				cy += (y - lastY) / scale;
			} else if (lastDist > 0) {
				// The side grows by the ratio of the finger distances and is then turned back into
				// a slider value, inverting side(). Example: on a 2000×1500 base, size 50 gives a
				// side of 1050; spreading the fingers 1.2 times gives 1260/1500 − 0.2 = 0.64, so
				// size 64, clamped to 0..100.
				size = Math.max(0, Math.min(100, (side() * d / lastDist / Math.min(base.getWidth(), base.getHeight()) - 0.2F) * 100));
				activity.setSeekValue(getSeekbarShapeSize());
			}
			hasChanges = true;
			update();
		}
		// After a finger lifts, the next move only takes new anchors.
		pointers = action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP ? 0 : n;
		lastX = x;
		lastY = y;
		lastDist = d;
		return true;
	}

	/**
	 * Blurs source (null: the base) on its pixels and shows the result as the blurred layer.
	 * amount (0..100) sets the blur's size, strength (0..100) how much of it is blended over
	 * the original. Runs off the UI thread.
	 */
	public void applyBlur(String name, int amount, int strength, Bitmap source, boolean flag) {
		Bitmap src = source != null ? source : base;
		int w = src.getWidth(), h = src.getHeight();
		// Each pixel is read as one packed ARGB int, row after row.
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		int[] out = blur(name, amount, px, w, h);
		for (int i = 0; i < px.length; i++) {
			int a = px[i], b = out[i];
			// Each channel is blended from the original towards the blur; alpha is forced to
			// opaque. Example: a channel of 200 blurred to 100 at strength 30 gives 200 − 100 × 30
			// / 100 = 170.
			out[i] = 0xff000000 | mix(a >> 16 & 255, b >> 16 & 255, strength) << 16 | mix(a >> 8 & 255, b >> 8 & 255, strength) << 8 | mix(a & 255, b & 255, strength);
		}
		// Stored so that setEffectBitmap can redo the same blur on a new base.
		blurName = name;
		blurAmount = amount;
		blurStrength = strength;
		hasChanges = true;
		bitmapView.setBitmap(Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888));
		bitmapView.postInvalidate();
		postInvalidate();
	}

	static int mix(int a, int b, int strength) {
		// Integer division truncates towards zero: strength 0 keeps a, and 100 gives b.
		return a + (b - a) * strength / 100;
	}

	static int[] blur(String name, int amount, int[] px, int w, int h) {
		// Radii grow with the picture's longer side, so the same amount blurs equally at any
		// resolution.
		int d = Math.max(w, h);
		if (name.contains("Median")) {
			// Example: amount 100 gives r = 3, a 7×7 window.
			return median(px, w, h, 1 + amount / 40);
		} else if (name.contains("Linear")) {
			// A motion blur along the rows: two box passes make a triangle kernel.
			int r = 1 + amount * d / 2000;
			// Example: amount 50 on a 2000 px picture gives r = 1 + 50 = 51.
			return box(box(px, w, h, r, true), w, h, r, true);
		} else if (name.contains("Radial")) {
			return sweep(px, w, h, amount, true);
		} else if (name.contains("Zoom")) {
			return sweep(px, w, h, amount, false);
		}
		// Gaussian: three box passes each way come close to a Gaussian kernel.
		int r = 1 + amount * d / 4000;
		for (int i = 0; i < 3; i++) {
			px = box(box(px, w, h, r, true), w, h, r, false);
		}
		return px;
	}

	/** A running mean of 2r+1 pixels along rows (horizontal) or columns, edges repeated. */
	static int[] box(int[] in, int w, int h, int r, boolean horizontal) {
		int[] out = new int[in.length];
		// lines, len and step let the same loop walk rows (step 1) or columns (step w).
		int lines = horizontal ? h : w, len = horizontal ? w : h, step = horizontal ? 1 : w, n = 2 * r + 1;
		for (int l = 0; l < lines; l++) {
			int start = horizontal ? l * w : l, sr = 0, sg = 0, sb = 0;
			// The first window is summed with clamped indices, so pixel 0 counts r + 1 times at
			// the edge.
			for (int i = -r; i <= r; i++) {
				int c = in[start + Math.min(Math.max(i, 0), len - 1) * step];
				sr += c >> 16 & 255;
				sg += c >> 8 & 255;
				sb += c & 255;
			}
			for (int i = 0; i < len; i++) {
				// The sum is written, then slid one pixel by adding the entering pixel i + r + 1
				// and removing the leaving pixel i − r, both clamped. The division truncates, and
				// alpha is forced to opaque.
				out[start + i * step] = 0xff000000 | sr / n << 16 | sg / n << 8 | sb / n;
				int a = in[start + Math.min(i + r + 1, len - 1) * step], b = in[start + Math.max(i - r, 0) * step];
				sr += (a >> 16 & 255) - (b >> 16 & 255);
				sg += (a >> 8 & 255) - (b >> 8 & 255);
				sb += (a & 255) - (b & 255);
			}
		}
		return out;
	}

	/** Each pixel takes the pixel of median brightness in its (2r+1)² window. */
	static int[] median(int[] px, int w, int h, int r) {
		int[] out = new int[px.length];
		// Each entry packs the brightness in the high 32 bits and the colour in the low 32, so
		// sorting orders by brightness and the int cast gives back the colour.
		long[] win = new long[(2 * r + 1) * (2 * r + 1)];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int k = 0;
				for (int dy = -r; dy <= r; dy++) {
					int row = Math.min(Math.max(y + dy, 0), h - 1) * w;
					for (int dx = -r; dx <= r; dx++) {
						int c = px[row + Math.min(Math.max(x + dx, 0), w - 1)];
						// The brightness uses the Rec. 601 weights times 1000; at most 255000, it
						// fits the high half.
						win[k++] = (long) (299 * (c >> 16 & 255) + 587 * (c >> 8 & 255) + 114 * (c & 255)) << 32 | (c & 0xffffffffL);
					}
				}
				Arrays.sort(win);
				// k equals the window's size here, so k / 2 is the middle entry.
				out[y * w + x] = (int) win[k / 2];
			}
		}
		return out;
	}

	/**
	 * Averages 16 samples per pixel around the centre: radial turns them along the pixel's circle
	 * (up to 0.3 rad in all at amount 100), zoom moves them along its ray towards the centre (up
	 * to 30% of the distance).
	 */
	static int[] sweep(int[] px, int w, int h, int amount, boolean radial) {
		int n = 16;
		int[] out = new int[px.length];
		float[] a = new float[n], b = new float[n];
		// span is 0.3 at amount 100. cx and cy are the picture's centre, not the shape's.
		float span = amount * 0.003F, cx = w / 2F, cy = h / 2F;
		for (int i = 0; i < n; i++) {
			// t runs evenly from 0 to span over the 16 samples.
			float t = span * i / (n - 1);
			// Radial: a and b form rotations from −span/2 to +span/2. Zoom: scale factors from 1
			// down to 1 − span, 0.7 at amount 100, with no rotation.
			a[i] = radial ? (float) Math.cos(t - span / 2) : 1 - t;
			b[i] = radial ? (float) Math.sin(t - span / 2) : 0;
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float dx = x - cx, dy = y - cy;
				int sr = 0, sg = 0, sb = 0;
				for (int i = 0; i < n; i++) {
					// Each sample turns or scales the offset from the centre, and is clamped to
					// the picture.
					int sx = Math.min(Math.max((int) (cx + dx * a[i] - dy * b[i]), 0), w - 1);
					int sy = Math.min(Math.max((int) (cy + dx * b[i] + dy * a[i]), 0), h - 1);
					int c = px[sy * w + sx];
					sr += c >> 16 & 255;
					sg += c >> 8 & 255;
					sb += c & 255;
				}
				out[y * w + x] = 0xff000000 | sr / n << 16 | sg / n << 8 | sb / n;
			}
		}
		return out;
	}

	/** The slider shows the width times five. */
	public void setStrokeWidth(int width) {
		// Example: slider value 20 gives a width of 4 px.
		strokeWidth = width / 5F;
		changed();
	}

	public void setStrokeAlpha(int alpha) {
		strokeAlpha = alpha;
		changed();
	}

	public void setPathColor(int color) {
		pathColor = color;
		changed();
	}

	public void setGlowAmount(int amount) {
		glowAmount = amount;
		changed();
	}

	public void setGlowColor(int color) {
		glowColor = color;
		changed();
	}

	public void setColorOverlay(int color) {
		overlayColor = color;
		changed();
	}

	public void setColorOverlayAmount(int amount) {
		overlayAmount = amount;
		changed();
	}

	void changed() {
		hasChanges = true;
		postInvalidate();
	}

	/** Turns the shape 15 degrees either way. */
	public void rotate(String tag) {
		// Any tag other than "rotationPlus" turns the shape back 15 degrees.
		rotation += tag.equals("rotationPlus") ? 15 : -15;
		hasChanges = true;
		update();
	}

	public int getSeekbarShapeSize() {
		return Math.round(size);
	}

	public void setSeekbarShapeSize(int size) {
		this.size = size;
		hasChanges = true;
		update();
	}

	/** Swaps the sharp and the blurred parts. */
	public void toggleBlurMode() {
		inverted = !inverted;
		postInvalidate();
	}

	/**
	 * A new base picture. null reloads input.png and starts afresh (after a revert or apply:
	 * no blur, normal blur mode); a given picture (an effect's result) is copied and the last
	 * blur is redone on it.
	 */
	public void setEffectBitmap(Bitmap bitmap, String name, String basePath) {
		// The old base is recycled only after the BitmapView points at the new one.
		Bitmap old = base;
		if (bitmap == null) {
			base = BitmapFactory.decodeFile(basePath + "input.png");
			blurName = null;
			inverted = false;
		} else {
			// A copy, so recycling base later leaves the caller's bitmap alone.
			base = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		}
		bitmapView.previousBitmap = base;
		if (old != null) {
			old.recycle();
		}
		fit();
		if (blurName != null) {
			// Redoes the remembered blur on the new base so the blurred layer matches it.
			applyBlur(blurName, blurAmount, blurStrength, null, false);
		} else {
			// With no blur, the shown layer is a copy of the base, kept separate from
			// previousBitmap.
			bitmapView.setBitmap(base.copy(Bitmap.Config.ARGB_8888, false));
			bitmapView.postInvalidate();
			postInvalidate();
		}
	}

	/**
	 * The edits drawn over full (null: the base) at its own size: the blurred layer scaled to it
	 * (only once a blur ran), the sharp picture in the shape, overlay, glow and stroke scaled from
	 * view to picture pixels.
	 */
	Bitmap render(Bitmap full) {
		Bitmap sharp = full != null ? full : base;
		// A mutable copy, so the canvas can draw on it while the source is kept.
		Bitmap out = sharp.copy(Bitmap.Config.ARGB_8888, true);
		Matrix m = new Matrix();
		// m maps base pixels to out pixels; it is the identity when full is null.
		m.setScale(out.getWidth() / (float) base.getWidth(), out.getHeight() / (float) base.getHeight());
		// k turns view pixels into out pixels. Example: a 1080 px base, a 4000 px full picture and
		// scale 0.5 give 4000/1080/0.5 ≈ 7.4. sharp already has out's size, so it is drawn
		// untransformed.
		drawEdits(new Canvas(out), m, out.getWidth() / (float) base.getWidth() / scale, sharp, new Matrix(), blurName != null ? bitmapView.bitmap : null);
		return out;
	}

	/** Writes the edited picture as a JPEG into the public Pictures folder and registers it; its path, or null on failure. */
	public String saveImage(Bitmap bitmap) {
		try {
			Bitmap out = render(bitmap);
			// The millisecond timestamp names the file.
			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BlurCamera_" + System.currentTimeMillis() + ".jpg");
			StorageUtils.writeBitmap(out, file, Bitmap.CompressFormat.JPEG, 95);
			out.recycle();
			StorageUtils.insertImage(file.getAbsolutePath(), getContext());
			return file.getAbsolutePath();
		} catch (Exception e) {
			// Any failure in rendering, writing or inserting ends with null instead of a path.
			e.printStackTrace();
			return null;
		}
	}

	/** Bakes the edits into the picture (null: the base) and writes it over input.png and input_hd.png. */
	public String applyEdits(Bitmap bitmap) {
		try {
			Bitmap out = render(bitmap);
			// Compressed once; input.png is a copy of input_hd.png.
			StorageUtils.writeBitmap(out, new File(StorageUtils.basePath + "input_hd.png"), Bitmap.CompressFormat.PNG, 100);
			out.recycle();
			// Copies the bytes rather than compressing a second time.
			StorageUtils.copyStream(new FileInputStream(StorageUtils.basePath + "input_hd.png"), new FileOutputStream(StorageUtils.basePath + "input.png"));
			return StorageUtils.basePath + "input.png";
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Afterwards base is null, so fit and onDraw skip drawing until a new base is set.
	 */
	public void release() {
		if (base != null) {
			base.recycle();
			base = null;
		}
		shape = null;
		selectedShape = null;
	}
}
