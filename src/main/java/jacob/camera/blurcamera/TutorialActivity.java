package jacob.camera.blurcamera;

import android.support.v4.app.FragmentActivity;

// SKELETON: to be written (issue 4)
public class TutorialActivity extends FragmentActivity {
	public int screenWidth, screenHeight;
}
