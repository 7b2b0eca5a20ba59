package jacob.camera.editor.activity;

import android.app.Fragment;

// SKELETON: to be written (issue 4)
public class SeekBarFragment extends Fragment {
	public interface SeekListener {
		void applyBlurAmounts(String tag, int primary, int secondary);

		void onSeekChanged(String tag, String label, int value);

		void onShapeChosen(String tag);

		void onColorPicked(String argb);
	}

	public void setSeekProgress(int progress) {
	}
}
