/*
 * Shows a popup menu inflated from R.menu.menu and anchored to the clicked view. Item clicks go to
 * a MenuItemClickListener, which reaches the activity through this object.
 */
package jacob.camera.blurcamera;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.PopupMenu;

class MenuClickListener implements View.OnClickListener {
	final BlurMainActivity activity;
	
	MenuClickListener(BlurMainActivity activity){
		this.activity=activity;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		PopupMenu popup = new PopupMenu(activity, v);
		popup.inflate(R.menu.menu);
		popup.setOnMenuItemClickListener(new MenuItemClickListener(this));
		popup.show();
	}
	
}
