/*
 * Builds its view tree in code: a vertical column holding the title, the message and a
 * right-aligned button row, wrapped in a frame that can carry a background resource. The
 * constructor binds both buttons and the cancel path to the opening context. After that, the
 * setters only style or size views that already exist.
 */
package jacob.camera.editor.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message and Cancel/OK buttons in a framed box. The context that opens it is its
 * listener: OK calls onRevertOrExit, Cancel (and Back, when cancelable) onDialogCancel; the
 * dialog closes itself either way.
 */
public class MessageDialog extends Dialog {
	public interface DialogListener {
		void onDialogCancel();

		void onRevertOrExit();
	}

	FrameLayout frame;
	LinearLayout content;
	TextView titleView, messageView;
	Button cancelButton, okButton;

	public MessageDialog(Context context, int theme) {
		super(context, theme);
		// The context must implement DialogListener, or this cast throws while the dialog is being
		// built.
		final DialogListener listener = (DialogListener) context;
		// Window features must be requested before setContentView is called below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// This is 16 dp in pixels. At density 2 it is 32, which gives 32 px on the top and sides,
		// 16 px under the buttons and 16 px above the message.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(pad, pad, pad, pad / 2);
		titleView = new TextView(context);
		messageView = new TextView(context);
		messageView.setPadding(0, pad / 2, 0, pad);
		cancelButton = new Button(context);
		cancelButton.setText("Cancel");
		okButton = new Button(context);
		okButton.setText("OK");
		LinearLayout buttons = new LinearLayout(context);
		buttons.setGravity(Gravity.END);
		buttons.addView(cancelButton);
		buttons.addView(okButton);
		content.addView(titleView);
		content.addView(messageView);
		content.addView(buttons);
		frame = new FrameLayout(context);
		frame.addView(content);
		setContentView(frame);

		// cancel() dismisses the dialog and fires this listener, so the Cancel button and Back
		// share one route to onDialogCancel.
		setOnCancelListener(d -> listener.onDialogCancel());
		cancelButton.setOnClickListener(v -> cancel());
		okButton.setOnClickListener(v -> {
			// OK dismisses without cancelling, so onDialogCancel is not called on this path.
			dismiss();
			listener.onRevertOrExit();
		});
	}

	public void setFullScreen(boolean fullScreen) {
		if (fullScreen) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public void setFrameResource(int resource) {
		frame.setBackgroundResource(resource);
	}

	// The box takes 85% of the screen width.
	public void setScreenWidth(int width) {
		// For a 1080-pixel width the minimum is 918.
		content.setMinimumWidth(width * 85 / 100);
	}

	// A long message scrolls within half the screen height.
	public void setScreenHeight(int height) {
		// A 1920-pixel height caps the message at 960.
		messageView.setMaxHeight(height / 2);
	}

	public void setAccentColor(int color) {
		titleView.setTextColor(color);
		cancelButton.setTextColor(color);
		okButton.setTextColor(color);
	}

	public void setBgColor(int color) {
		content.setBackgroundColor(color);
	}

	public void setTitleText(String text) {
		titleView.setText(text);
	}

	public void setTitleSize(float size) {
		titleView.setTextSize(size);
	}

	public void setMessageText(String text) {
		messageView.setText(text);
	}

	public void setMessageSize(float size) {
		messageView.setTextSize(size);
	}

	/**
	 * Closes the dialog without notifying the listener.
	 */
	public void close() {
		dismiss();
	}
}
