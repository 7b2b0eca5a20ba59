/*
 * Calls updateBlur on every progress change and whenever the user starts or stops dragging. It
 * does so whether the change came from the user or from code.
 */
package jacob.camera.blurcamera;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final BlurMainActivity activity;
	
	SeekBarListener(BlurMainActivity activity){
		this.activity=activity;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		activity.updateBlur();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		activity.updateBlur();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		activity.updateBlur();
	}

}
