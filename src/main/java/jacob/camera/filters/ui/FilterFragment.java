/*
 * Lays out one button per effect name in a horizontal scroll over a translucent dark backing. A
 * tap goes straight to MainActivity.applyFilter with the name, not with its id.
 */
package jacob.camera.filters.ui;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import jacob.camera.editor.activity.MainActivity;

/**
 * The effects list: one button per FilterLibrary name, in its order; a tap applies that effect.
 */
public class FilterFragment extends Fragment {
	MainActivity activity;
	com.seu.magicfilter.a.b renderer;

	/**
	 * Both references are handed in by the caller rather than looked up through getActivity.
	 */
	public FilterFragment(MainActivity activity, com.seu.magicfilter.a.b renderer) {
		this.activity = activity;
		this.renderer = renderer;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		HorizontalScrollView scroll = new HorizontalScrollView(activity);
		scroll.setBackgroundColor(Color.argb(200, 0, 0, 0));
		LinearLayout row = new LinearLayout(activity);
		// filterIds keeps insertion order, so the buttons appear in the order the map was filled.
		for (final String name : FilterLibrary.filterIds.keySet()) {
			Button button = new Button(activity);
			button.setText(name);
			button.setOnClickListener(v -> activity.applyFilter(name));
			row.addView(button);
		}
		scroll.addView(row);
		return scroll;
	}
}
