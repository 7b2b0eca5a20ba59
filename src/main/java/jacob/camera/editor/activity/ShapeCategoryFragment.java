/*
 * Builds the picker in code, with show as the one place that switches category: it records the
 * first shape number in start, marks the matching tab and installs a fresh ShapeAdapter on the
 * grid. A grid click hands start and the 1-based cell number to the host, which must implement
 * ShapeCategoryListener. Sizes come from ScreenConfig, so its fields must be filled before this
 * view is made.
 */
package jacob.camera.editor.activity;

import android.app.Fragment;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import jacob.camera.blurcamera.R;
import jacob.camera.blurcamera.ShapeAdapter;
import jacob.camera.config.ScreenConfig;

/**
 * The shape picker: three category buttons over a 3-column grid of that category's six shapes.
 * Cell p of the category starting at start shows shape start + p + 1, the number it reports.
 */
public class ShapeCategoryFragment extends Fragment {
	public interface ShapeCategoryListener {
		void onShapeSelected(int start, int number);
	}

	static final String[] categories = { "Basic", "Polygons", "Symbols" };
	LinearLayout tabs;
	GridView grid;
	int start;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ColorStateList textColors = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { getResources().getColor(R.color.SelectedColor), Color.DKGRAY });
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		tabs = new LinearLayout(getActivity());
		for (int i = 0; i < categories.length; i++) {
			// Tab i starts at i*6, which gives 0, 6 and 12.
			final int first = i * 6;
			Button button = new Button(getActivity());
			button.setText(categories[i]);
			button.setTextColor(textColors);
			button.setOnClickListener(v -> show(first));
			tabs.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		grid = new GridView(getActivity());
		grid.setNumColumns(3);
		// In Polygons, the third cell reports start 6 and number 3, which is PathFactory's shape
		// 9.
		grid.setOnItemClickListener((parent, view, position, id) -> ((ShapeCategoryListener) getActivity()).onShapeSelected(start, position + 1));
		root.addView(tabs);
		// The grid is two cell rows high. On a 1080-pixel screen, 1080/3.15 is 342.86, which is
		// cut to 342, so the grid is 684 high.
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2 * (int) (ScreenConfig.screenWidth / 3.15F)));
		// The picker opens on Basic, so start is 0 before any tab is tapped.
		show(0);
		return root;
	}

	void show(int first) {
		start = first;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setSelected(i * 6 == first);
		}
		grid.setAdapter(new ShapeAdapter(getActivity(), ScreenConfig.screenWidth, first, 6, 2));
	}
}
