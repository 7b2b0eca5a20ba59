/*
 * Measures the display into public fields, then sets up a ViewPager whose adapter gets the
 * fragment manager and a page count of 7.
 */
package jacob.camera.blurcamera;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;

/**
 * The tutorial: seven swipeable pages, each one of the pictures in assets/tutorial. The pages
 * read screenWidth and screenHeight to size their picture.
 */
public class TutorialActivity extends FragmentActivity {
	public int screenWidth, screenHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The size is stored before setContentView runs and before the adapter exists, so pages
		// created afterwards find it already set.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		setContentView(R.layout.activity_tutorial);
		ViewPager pager = findViewById(R.id.tutorialPager);
		pager.setAdapter(new TutorialPagerAdapter(getSupportFragmentManager(), 7));
	}
}
