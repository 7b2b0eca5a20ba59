/*
 * One page of the tutorial pager. newInstance stores an asset image path in the arguments, and
 * onCreateView inflates the page and finds its image view. onActivityCreated sizes that view to
 * the screen width and 90% of the screen height, then fills it with the decoded asset. The screen
 * size is read from the host activity, which must be a TutorialActivity.
 */
package jacob.camera.blurcamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;

public class TutorialFragment extends android.support.v4.app.Fragment {

	int screenWidth;
	int screenHeight;

	String imagePath;

	ImageView imageView;
	View rootView;
	LinearLayout.LayoutParams lp;

	public static TutorialFragment newInstance(String path) {
		TutorialFragment f = new TutorialFragment();
		Bundle args = new Bundle();
		args.putString("imagePath", path);
		// Attach the arguments to the fragment
		f.setArguments(args);
		return f;
	}

	// Inflates the page layout
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_tutpager, null);
		imageView = rootView.findViewById(R.id.tutScreenImage);
		return rootView;
	}

	public Bitmap loadBitmap(Context context, String assetImagePath) {
		// Stays null if the asset cannot be opened or decoded; try-with-resources closes the
		// stream in both cases.
		Bitmap bitmap = null;

		try (InputStream is = context.getAssets().open(assetImagePath)) {

			bitmap = BitmapFactory.decodeStream(is);

		} catch (IOException e) {
		}
		return bitmap;
	}

	// Sizes the image to the screen and loads it from the assets
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (getActivity()!=null){
			// Casting to TutorialActivity throws ClassCastException if any other activity hosts
			// this fragment.
			screenWidth = ((TutorialActivity) getActivity()).screenWidth;
			screenHeight = ((TutorialActivity) getActivity()).screenHeight;
			if (getArguments() != null) {
				// imagePath keeps its previous value when there are no arguments.
				imagePath = getArguments().getString("imagePath");
			}

			// For example, a 1080x1920 screen gives an image box of 1080x1728.
			lp = new LinearLayout.LayoutParams(screenWidth,(int)(screenHeight*0.9));

			imageView.setLayoutParams(lp);
			// FIT_CENTER keeps the image's aspect ratio inside that box.
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(loadBitmap(getActivity(),imagePath));
		}
	}
}
