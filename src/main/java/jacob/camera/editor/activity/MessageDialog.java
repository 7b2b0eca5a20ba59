package jacob.camera.editor.activity;

import android.app.Dialog;
import android.content.Context;

// SKELETON: to be written (issue 4)
public class MessageDialog extends Dialog {
	public interface DialogListener {
		void onDialogCancel();

		void onRevertOrExit();
	}

	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}

	public void setFullScreen(boolean fullScreen) {
	}

	public void setFrameResource(int resource) {
	}

	public void setScreenWidth(int width) {
	}

	public void setScreenHeight(int height) {
	}

	public void setAccentColor(int color) {
	}

	public void setBgColor(int color) {
	}

	public void setTitleText(String text) {
	}

	public void setTitleSize(float size) {
	}

	public void setMessageText(String text) {
	}

	public void setMessageSize(float size) {
	}

	public void close() {
		dismiss();
	}
}
