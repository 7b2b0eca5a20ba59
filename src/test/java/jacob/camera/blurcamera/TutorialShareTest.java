/*
 * Tests the two small screens around the editor. The tutorial pager is paged through with one fake
 * swipe at a time, and each page's image is compared with assets tutorial/1.png to 7.png. The
 * share screen is opened on a saved JPEG: it must show that picture, and its button must start a
 * chooser carrying an ACTION_SEND of type image/jpeg with the file's URI.
 */
package jacob.camera.blurcamera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TutorialShareTest {

	@Test
	public void tutorialSwipesThroughSevenAssetPictures() throws Exception {
		TutorialActivity t = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		ViewPager pager = (ViewPager) t.findViewById(R.id.tutorialPager);
		assertEquals(7, pager.getAdapter().getCount());
		for (int page = 0; page < 7; page++) {
			assertEquals(page, pager.getCurrentItem());
			// A fragment pager adapter tags each page's fragment android:switcher:<pager
			// id>:<position>, which is how the page's fragment is found.
			TutorialFragment f = (TutorialFragment) t.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tutorialPager + ":" + page);
			Bitmap asset = BitmapFactory.decodeStream(t.getAssets().open("tutorial/" + (page + 1) + ".png"));
			// The page must show the same pixels as its asset.
			assertTrue(asset.sameAs(((BitmapDrawable) f.imageView.getDrawable()).getBitmap()));
			// A swipe left; Robolectric draws no frames, so the settle is finished by hand
			pager.beginFakeDrag();
			// Four drags of a fifth of the screen width each, 20 ms apart, move the page 80% of
			// the way left, enough for it to settle on the next page.
			for (int i = 0; i < 4; i++) {
				SystemClock.sleep(20);
				pager.fakeDragBy(-t.screenWidth * 0.2F);
			}
			pager.endFakeDrag();
			// The 1 s sleep moves the clock past the settle animation, and computeScroll is called
			// by hand to apply it, since no frame would.
			SystemClock.sleep(1000);
			pager.computeScroll();
			pager.computeScroll();
			shadowOf(getMainLooper()).idle();
		}
	}

	@Test
	public void shareShowsThePictureAndSendsIt() throws Exception {
		// An 8x6 JPEG, so the shown bitmap's width of 8 identifies it.
		File file = new File(Environment.getExternalStorageDirectory(), "shared.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ShareActivity s = Robolectric.buildActivity(ShareActivity.class, new Intent().putExtra("imageToShareAddress", file.getPath())).setup().get();
		// The share layout's root is the content view's first child; its children are taken by
		// position, the image first and the share button second.
		ViewGroup root = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(8, ((BitmapDrawable) ((ImageView) root.getChildAt(0)).getDrawable()).getBitmap().getWidth());
		root.getChildAt(1).performClick();
		// The started activity is a chooser; the send intent travels inside it as EXTRA_INTENT.
		Intent send = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
