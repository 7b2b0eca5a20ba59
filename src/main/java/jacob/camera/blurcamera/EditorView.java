package jacob.camera.blurcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.view.View;

import jacob.camera.editor.activity.MainActivity;

// SKELETON: to be written (issue 5)
public class EditorView extends View {
	public Path selectedShape, appliedShape;
	public boolean hasChanges;
	public float strokeWidth = 4F;

	public EditorView(Context context) {
		super(context);
	}

	public void attach(BitmapView bitmapView, MainActivity activity) {
	}

	public void setType(int type) {
	}

	public void applyBlur(String name, int amount, int strength, Bitmap source, boolean flag) {
	}

	public void setStrokeWidth(int width) {
	}

	public void setStrokeAlpha(int alpha) {
	}

	public void setPathColor(int color) {
	}

	public void setGlowAmount(int amount) {
	}

	public void setGlowColor(int color) {
	}

	public void setColorOverlay(int color) {
	}

	public void setColorOverlayAmount(int amount) {
	}

	public void rotate(String tag) {
	}

	public int getSeekbarShapeSize() {
		return 0;
	}

	public void setSeekbarShapeSize(int size) {
	}

	public void toggleBlurMode() {
	}

	public void setEffectBitmap(Bitmap bitmap, String name, String basePath) {
	}

	public String saveImage(Bitmap bitmap) {
		return null;
	}

	public String applyEdits(Bitmap bitmap) {
		return null;
	}

	public void release() {
	}
}
