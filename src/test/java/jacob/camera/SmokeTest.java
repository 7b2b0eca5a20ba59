package jacob.camera;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jacob.camera.editor.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void editorStarts() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertNotNull(a.findViewById(jacob.camera.blurcamera.R.id.mainParent));
	}
}
