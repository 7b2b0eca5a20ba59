/*
 * Handles popup menu choices: the rotate item calls showActions and the rate item calls rateApp.
 * Every item, matched or not, is reported as handled.
 */
package jacob.camera.blurcamera;

import android.annotation.SuppressLint;
import android.view.MenuItem;
import android.widget.PopupMenu;

@SuppressLint("NewApi")
class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
	final MenuClickListener parent;
	
	MenuItemClickListener(MenuClickListener parent){
		this.parent=parent;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		int id = item.getItemId();
		if (id==R.id.action_rotate_image){
			parent.activity.showActions();
		}
		if (id==R.id.action_rate){
			parent.activity.rateApp();
		}
		return true;
	}
	
}
