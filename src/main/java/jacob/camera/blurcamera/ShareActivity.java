package jacob.camera.blurcamera;

import android.app.Activity;

// SKELETON: to be written (issue 4)
public class ShareActivity extends Activity {
}
