/*
 * Shows an indeterminate spinner centred in a frame, on a window whose translucent black
 * background dims what lies beneath. The setters toggle full screen and stretch the window to a
 * given size.
 */
package jacob.camera.progress;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinning progress bar over a dimmed screen, shown while the editor works.
 */
public class LoadingDialog extends Dialog {
	boolean fullScreen;
	int screenWidth, screenHeight;
	public ProgressBar progressBar;

	public LoadingDialog(Context context) {
		super(context);
		// The title feature must be dropped before setContentView is called.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(frame);
		// Alpha 120 of 255 lets the screen show through, darkened to just under half.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(120, 0, 0, 0)));
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		if (fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
		// Passing the screen size makes the dim layer cover the whole display rather than only
		// wrapping the spinner.
		getWindow().setLayout(width, height);
	}
}
