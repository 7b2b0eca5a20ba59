package jacob.camera.editor.activity;

import android.app.Fragment;

// SKELETON: to be written (issue 4)
public class Level1Fragment extends Fragment {
	public interface MenuListener {
		void onToolSelected(String tag);
	}

	public void resetTool(String tag) {
	}
}
