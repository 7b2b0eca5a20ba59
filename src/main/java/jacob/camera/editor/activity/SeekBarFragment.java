/*
 * Builds its panel in code from state held on MainActivity: the slider count, the labels, the
 * saved and default values, the current tool and the per-blur value pairs. Each slider reports to
 * the activity only while isSeekIdle is true, once per user move with "onProgress" and once on
 * release with "onStopTrack". The extras row is chosen by currentTool. pickBlur and
 * setSeekProgress later move the sliders that onCreateView stored in bars, so both need the view
 * built first.
 */
package jacob.camera.editor.activity;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The current tool's panel: activity.seekCount labelled sliders (0..100), then the tool's extras:
 * blur types for the blur tool, rotate and change-shape buttons for shapes, colour swatches for
 * stroke, glow and overlay.
 */
public class SeekBarFragment extends Fragment {
	public interface SeekListener {
		void applyBlurAmounts(String tag, int primary, int secondary);

		void onSeekChanged(String tag, String label, int value);

		void onShapeChosen(String tag);

		void onColorPicked(String argb);
	}

	static final String[] blurTypes = { "Gaussian", "Median", "Linear", "Radial", "Zoom" };
	static final int[] swatches = { Color.WHITE, Color.BLACK, Color.rgb(233, 30, 99), Color.RED, Color.rgb(255, 152, 0),
			Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.rgb(156, 39, 176) };
	MainActivity activity;
	SeekBar[] bars;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.argb(200, 0, 0, 0));
		bars = new SeekBar[activity.seekCount];
		for (int i = 0; i < bars.length; i++) {
			final String label = activity.seekLabels[i];
			LinearLayout row = new LinearLayout(activity);
			TextView text = new TextView(activity);
			text.setText(label);
			text.setTextColor(Color.WHITE);
			// The label takes a quarter of the screen width, 270 px on a 1080-pixel screen, and
			// the slider takes the rest by weight.
			row.addView(text, new LinearLayout.LayoutParams(activity.screenWidth / 4, LinearLayout.LayoutParams.WRAP_CONTENT));
			bars[i] = new SeekBar(activity);
			bars[i].setMax(100);
			// A saved progress of -1000 means none is held, so the slider starts from the tool's
			// value in seekValues instead.
			bars[i].setProgress(activity.seekProgress[i] != -1000 ? activity.seekProgress[i] : activity.seekValues[i]);
			bars[i].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
					// fromUser is false for setProgress calls, so moves made by pickBlur and
					// setSeekProgress are not reported back.
					if (fromUser && activity.isSeekIdle) {
						activity.onSeekChanged("onProgress", label, progress);
					}
				}

				@Override
				public void onStartTrackingTouch(SeekBar bar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar bar) {
					if (activity.isSeekIdle) {
						activity.onSeekChanged("onStopTrack", label, bar.getProgress());
					}
				}
			});
			row.addView(bars[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			root.addView(row);
		}

		LinearLayout extras = new LinearLayout(activity);
		if ("blur".equals(activity.currentTool)) {
			activity.isFirstGaussian = false;
			for (int i = 0; i < blurTypes.length; i++) {
				final int type = i;
				addButton(extras, blurTypes[i], v -> pickBlur(type));
			}
		} else if ("shapes".equals(activity.currentTool)) {
			addButton(extras, "Rotate -", v -> activity.onShapeChosen("rotationMinus"));
			addButton(extras, "Rotate +", v -> activity.onShapeChosen("rotationPlus"));
			addButton(extras, "Change shape", v -> activity.onShapeChosen("changeShape"));
		} else {
			for (int color : swatches) {
				View swatch = new View(activity);
				swatch.setBackgroundColor(color);
				// The tag is decimal "alpha,red,green,blue", so Color.RED is sent as
				// "255,255,0,0".
				swatch.setTag(Color.alpha(color) + "," + Color.red(color) + "," + Color.green(color) + "," + Color.blue(color));
				swatch.setOnClickListener(v -> activity.onColorPicked((String) v.getTag()));
				// Cells are screenWidth/12 high, 90 px at 1080, and share the row width equally;
				// the margins are raw pixels.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, activity.screenWidth / 12, 1);
				params.setMargins(4, 4, 4, 4);
				extras.addView(swatch, params);
			}
		}
		root.addView(extras);
		return root;
	}

	void addButton(LinearLayout row, String text, View.OnClickListener listener) {
		Button button = new Button(activity);
		button.setText(text);
		button.setOnClickListener(listener);
		row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
	}

	// Runs the chosen blur with its own Amount/Strength pair and shows that pair on the sliders.
	void pickBlur(int type) {
		// Taps are ignored while isTaskIdle is false.
		if (activity.isTaskIdle) {
			// The table follows blurTypes order, so type 0 uses gaussianValues and type 4 uses
			// zoomValues. pair[0] goes to the first slider and pair[1] to the second, so the blur
			// panel needs at least two sliders.
			int[] pair = new int[][] { activity.gaussianValues, activity.medianValues, activity.linearValues, activity.radialValues, activity.zoomValues }[type];
			activity.applyBlurAmounts(blurTypes[type], pair[0], pair[1]);
			bars[0].setProgress(pair[0]);
			bars[1].setProgress(pair[1]);
		}
	}

	public void setSeekProgress(int progress) {
		bars[0].setProgress(progress);
	}
}
