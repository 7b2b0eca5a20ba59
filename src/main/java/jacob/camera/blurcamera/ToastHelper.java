/*
 * Keeps a single Toast so that quick messages replace its text instead of queueing. A new Toast is
 * made whenever a different context is passed.
 */
package jacob.camera.blurcamera;

import android.content.Context;
import android.widget.Toast;

public class ToastHelper {
	static Toast toast;
	static Context context;
	
	public static void show(Context context,String text){
		if (context != ToastHelper.context){
			toast=null;
		}
		ToastHelper.context=context;
		if (toast==null){
			toast=Toast.makeText(context,text,Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
}
