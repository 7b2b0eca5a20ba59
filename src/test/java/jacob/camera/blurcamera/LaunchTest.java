/*
 * Launches the app through the launch intent from the package manager, so the activity started is
 * whichever one the manifest names. It checks which controls show before a picture is taken,
 * writes a screenshot, then pauses the activity and checks that the camera opened during setup has
 * been released and its field cleared.
 */
package jacob.camera.blurcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does and saves the main page as target/main-page.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
	@Test
	@SuppressWarnings("unchecked")
	public void mainPageOpensFromLauncher() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("jacob.camera.blurcamera");
		// The class is looked up at run time; the cast to BlurMainActivity below fails if the
		// launcher points anywhere else.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start, resume and visible, so views are laid
		// out and can be drawn.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
		BlurMainActivity a = (BlurMainActivity) controller.get();

		for (int id : new int[] {R.id.cameraView, R.id.blurSeekBar, R.id.scaleSeekBar, R.id.capture, R.id.pick, R.id.actions, R.id.menu}) {
			assertTrue(a.findViewById(id).isShown());
		}
		// Size and Reset wait for a picture.
		assertEquals(View.GONE, a.findViewById(R.id.size).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.reset).getVisibility());

		View decor = a.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The path is relative to the working directory the tests run in.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/main-page.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		// The camera is open once setup() has run; pausing has to release it and set the field to
		// null.
		Camera camera = a.cameraView.camera;
		assertNotNull(camera);
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());
		assertNull(a.cameraView.camera);
	}
}
