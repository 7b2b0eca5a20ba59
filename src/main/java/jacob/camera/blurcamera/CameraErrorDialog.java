/*
 * Runnable that shows an alert saying the camera could not be reached. The alert has a Retry
 * button that starts the camera on the same view again, and a Cancel button.
 */
package jacob.camera.blurcamera;

import android.app.AlertDialog;

class CameraErrorDialog implements Runnable {
	final BlurCameraView view;
	final Throwable error;
	
	CameraErrorDialog(BlurCameraView view, Throwable error){
		this.view=view;
		this.error=error;
	}
	
	@Override
	public void run(){
		AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
		builder.setTitle("Error");
		// The message shows only the exception's class name, not its message text.
		builder.setMessage("Failed to connect to camera.\n\n"+error.getClass().getName());
		
		
		builder.setPositiveButton("Retry",new RetryClickListener(this));
		    
		builder.setNegativeButton("Cancel",new CancelClickListener(this));
		    
		AlertDialog dialog = builder.create();
	    
		dialog.show();
	}	
}
