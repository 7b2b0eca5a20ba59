/*
 * Builds its layout in code: the picture fills all the height above a Share button, and a tap
 * sends the same file to a chooser as a JPEG stream.
 */
package jacob.camera.blurcamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Shows the saved picture named by the extra "imageToShareAddress" and offers to share it.
 */
public class ShareActivity extends Activity {
	String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePath = getIntent().getStringExtra("imageToShareAddress");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(getResources().getColor(R.color.cameraBgColor));
		ImageView image = new ImageView(this);
		image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
		// A height of 0 with weight 1 lets the image take whatever height the button leaves.
		root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		Button share = new Button(this);
		share.setText("Share");
		share.setTextColor(Color.WHITE);
		// The listener reads imagePath only when tapped, so it shares whatever path onCreate
		// stored.
		share.setOnClickListener(v -> {
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("image/jpeg");
			send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
			startActivity(Intent.createChooser(send, "Share image"));
		});
		root.addView(share);
		setContentView(root);
	}
}
