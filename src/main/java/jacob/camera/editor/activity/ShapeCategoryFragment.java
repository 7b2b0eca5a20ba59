package jacob.camera.editor.activity;

import android.app.Fragment;

// SKELETON: to be written (issue 4)
public class ShapeCategoryFragment extends Fragment {
	public interface ShapeCategoryListener {
		void onShapeSelected(int start, int number);
	}
}
