/*
 * Builds the tool buttons in code from two parallel arrays, the tags and the visible words, in one
 * horizontally scrolling row. The host activity must implement MenuListener, because each click
 * casts getActivity to it.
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
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import jacob.camera.blurcamera.R;

/**
 * The editor's tool row. A tap marks that tool selected (and no other) and hands its tag to the
 * activity; resetTool unmarks it again.
 */
public class Level1Fragment extends Fragment {
	public interface MenuListener {
		void onToolSelected(String tag);
	}

	/**
	 * Index i of tags pairs with index i of words, so both arrays must keep the same length and
	 * order.
	 */
	static final String[] tags = { "shapes", "strokeWidth", "blur", "effects", "colorOverlay", "glow", "tutorials" };
	static final String[] words = { "Shapes", "Stroke", "Blur", "Effects", "Overlay", "Glow", "Tutorials" };
	LinearLayout row;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A selected button takes SelectedColor; the empty state set matches every other state,
		// which gets white.
		ColorStateList textColors = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { getResources().getColor(R.color.SelectedColor), Color.WHITE });
		HorizontalScrollView scroll = new HorizontalScrollView(getActivity());
		row = new LinearLayout(getActivity());
		for (int i = 0; i < tags.length; i++) {
			Button button = new Button(getActivity());
			button.setText(words[i]);
			button.setTag(tags[i]);
			button.setTextColor(textColors);
			button.setOnClickListener(v -> {
				// Every child is visited, so the clicked button becomes selected and any earlier
				// choice is cleared before the tag is reported.
				for (int j = 0; j < row.getChildCount(); j++) {
					row.getChildAt(j).setSelected(row.getChildAt(j) == v);
				}
				((MenuListener) getActivity()).onToolSelected((String) v.getTag());
			});
			row.addView(button);
		}
		scroll.addView(row);
		return scroll;
	}

	public void resetTool(String tag) {
		// row exists only after onCreateView has run; an unknown tag finds nothing and changes
		// nothing.
		View button = row.findViewWithTag(tag);
		if (button != null) {
			button.setSelected(false);
		}
	}
}
