package jacob.camera.filters.ui;

import android.app.Fragment;

import jacob.camera.editor.activity.MainActivity;

// SKELETON: to be written (issue 4)
public class FilterFragment extends Fragment {
	MainActivity activity;
	com.seu.magicfilter.a.b renderer;

	public FilterFragment(MainActivity activity, com.seu.magicfilter.a.b renderer) {
		this.activity = activity;
		this.renderer = renderer;
	}
}
