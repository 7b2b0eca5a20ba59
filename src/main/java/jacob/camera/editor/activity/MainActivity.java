/*
 * Runs the photo editor screen. It decodes input.png into the GL renderer, stacks a BitmapView and
 * an EditorView, builds the top button row in code, and swaps tool fragments (seek bar, filter
 * list, shape categories) in reply to fragment and dialog callbacks. Blur slider releases start a
 * BlurTask, which calls EditorView.applyBlur off the UI thread behind a full-screen LoadingDialog.
 * Filter extraction, save, apply and revert all run through EffectTask, whose mode string picks
 * the branch, while canSave, canApply, isSeekIdle and isTaskIdle lock the buttons until it
 * finishes. The value -1000 in the amount fields and seekProgress means no value has been chosen
 * yet.
 */
package jacob.camera.editor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.opencv.android.OpenCVLoader;

import jacob.camera.blurcamera.BitmapView;
import jacob.camera.blurcamera.EditorView;
import jacob.camera.blurcamera.R;
import jacob.camera.blurcamera.ShareActivity;
import jacob.camera.blurcamera.TutorialActivity;
import jacob.camera.config.ScreenConfig;
import jacob.camera.filters.ui.FilterFragment;
import jacob.camera.filters.ui.FilterLibrary;
import jacob.camera.processing.FilterProcessor;
import jacob.camera.progress.LoadingDialog;
import jacob.camera.utils.StorageUtils;


@SuppressLint("NewApi")
public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener, MessageDialog.DialogListener, Level1Fragment.MenuListener, SeekBarFragment.SeekListener, ShapeCategoryFragment.ShapeCategoryListener {
	ImageView blurButton, revertButton, magnifyButton, saveButton, applyButton;
	LinearLayout adsContainer;
	int levelTwo = 2, levelOne = 1;
	EditorView editView;
	/**
	 * Filled per tool in onToolSelected just before a SeekBarFragment is committed; seekCount says
	 * how many of the entries apply to the current tool.
	 */
	public String[] seekLabels;
	/**
	 * Starting slider values for the current tool. Its length varies by tool: two entries for blur
	 * and stroke, one for glow, overlay and shape size.
	 */
	int[] seekValues;
	int margin, smallMargin, iconSize;
	BitmapView bitmapView;
	/**
	 * Each blur type keeps its own {amount, strength} pair. onToolSelected resets all pairs to
	 * their defaults each time the blur tool opens, and onSeekChanged updates only the pair that
	 * matches currentSeekTag.
	 */
	public int[] gaussianValues, medianValues, linearValues, radialValues, zoomValues;
	public int seekCount;
	RelativeLayout imageViewsContainer;
	boolean shareAfterSave = false;
	/**
	 * These defaults are overwritten from R.color.SelectedColor in onCreate; inactiveColor stays
	 * as the grey tint for buttons that are not pressed.
	 */
	int selectedColor = Color.parseColor("#e91e63"), activeColor = Color.parseColor("#e91e63"), inactiveColor = Color.argb(255, 110, 110, 110);
	LoadingDialog loadingDialog;
	/**
	 * Tags are assigned to the Toggle buttons to detect and handle user actions
	 */
	String blurModeTag = "blurMode", magnifyTag = "magnify", saveTag = "save", revertTag = "revertTag", shopTag = "shop", applyTag = "applyShape";
	public double headerHeight;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * isRevertClicked and isCancelPending tell onDialogCancel and onRevertOrExit which dialog the
	 * shared MessageDialog is showing.
	 */
	boolean blurInverted = false, isRevertClicked = false, isCancelPending = false;
	public LinearLayout level1Container;
	LinearLayout seekContainer, topImagesContainer, shapeContainer;
	RelativeLayout mainParent;
	MessageDialog dialog;
	FilterProcessor processor;
	/**
	 * Holds the keys FIRST_TIME_CLICKED, DONT_SHOW_AGAIN, SAVE_COUNT and showTutonLaunch used
	 * below.
	 */
	String prefsFileName = "MainActivityPrefFileOveram";
	public int screenWidth, screenHeight;

	LinearLayout.LayoutParams iconParams, revertParams, blurParams, magnifyParams, applyParams, saveParams, saveLayout;
	RelativeLayout.LayoutParams seekParams;
	String cancelAdsTag = "cancelAds";
	boolean adsShown = false;
	String shapesTag = "shapes", strokeWidthTag = "strokeWidth", blurTag = "blur", effectsTag = "effects", colorOverlayTag = "colorOverlay", glowTag = "glow", tutorialsTag = "tutorials";

	public String currentTool = null;
	/**
	 * Slider positions for the tool that is open, as {primary, secondary}. syncSeekProgress fills
	 * it when a tool opens and onSeekChanged updates it as sliders move. Here -1000 means the
	 * slider has no remembered value.
	 */
	public int[] seekProgress = new int[] { -1000, -1000 };
	/**
	 * Last value the user chose for each tool, kept across tool switches. Revert, apply and a new
	 * shape choice reset these to -1000, and syncSeekProgress copies them into seekProgress.
	 */
	int secondaryAmount = -1000, primaryAmount = -1000, strokeWidthValue = -1000, opacityValue = -1000, glowAmount = -1000, overlayAmount = -1000, shapeSize = -1000;
	/**
	 * The automatic 50/50 Gaussian blur in onToolSelected runs only while both flags hold.
	 * isTaskIdle is false from a BlurTask's onPreExecute until its onPostExecute.
	 */
	public boolean isFirstGaussian = true, isTaskIdle = true;
	public String currentSeekTag = null;

	boolean isSubMenuOpen = false;

	private InterstitialAd interstitialAd;
	String noEffectName = "no effect";
	/**
	 * Passed as effectName to the save and apply EffectTasks. When it is null those tasks save or
	 * apply without calling processor.process.
	 */
	String pendingFilter = null;
	com.seu.magicfilter.a.b filterRenderer;
	/**
	 * While isPaidEffect is true, onTouch ignores the save and apply buttons. isFirstTime mirrors
	 * the FIRST_TIME_CLICKED preference read in onCreate.
	 */
	boolean isPaidEffect = false, isFirstTime = true;
	public boolean isSeekIdle = true;
	DisplayMetrics metrics;

	/**
	 * Effect name handed to setEffectBitmap. The post-revert and post-apply reset sets it back to
	 * noEffectName.
	 */
	String currentEffect = noEffectName;
	String savedImagePath = null;
	/**
	 * canSave and canApply are cleared while an EffectTask or applyFilter runs and set again when
	 * the task ends. showRateUs is true only while the rating dialog is open.
	 */
	boolean canSave = true, canApply = true, showRateUs = false;
	String rotationPlusTag = "rotationPlus", rotationMinusTag = "rotationMinus";

	static {
		if (OpenCVLoader.initDebug()) {
			try {
				System.loadLibrary("EditFilters");
				Log.i("", "Successfully Loaded Libraries");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the interstitial once from onCreate and starts loading it. Any exception is
	 * swallowed and can leave interstitialAd null, so the callers that show it test isLoaded
	 * inside their own try blocks.
	 */
	private void initInterstitialAd() {
		try {

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId(getString(R.string.full));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);

		} catch (Exception e) {

		}
	}

	/**
	 * Binds the renderer to the GL surface view and hands it input.png decoded from
	 * StorageUtils.basePath. Until this runs, filterRenderer is null, so it is the last step of
	 * onCreate.
	 */
	private void loadInputImage() {
		GLSurfaceView glSurfaceView = findViewById(R.id.glsurfaceview_image);
		filterRenderer = new com.seu.magicfilter.a.b(this, glSurfaceView);
		filterRenderer.a(BitmapFactory.decodeFile(StorageUtils.basePath + "input.png"));
	}

	/**
	 * The flags are tested in priority order and only the first that holds is handled. Dismissing
	 * the rating prompt stores DONT_SHOW_AGAIN, so showRateUsIfNeeded will not offer it again.
	 * Dismissing the first-time paid notice stores FIRST_TIME_CLICKED as false.
	 */
	@Override
	public void onDialogCancel() {
		try {
			if (isCancelPending) {
				isCancelPending = false;
				if (dialog != null) {
					dialog.close();
				}
			} else if (isRevertClicked) {
				isRevertClicked = false;
				if (revertButton != null)
					revertButton.setImageResource(R.drawable.revert);
			} else if (showRateUs) {
				Log.i("MainActivity", "in fromRateUs, in cancel");
				try {
					showRateUs = false;
					if (prefsEditor != null) {
						prefsEditor.putBoolean("DONT_SHOW_AGAIN", true).apply();
					}

				} catch (Exception e) {
					showRateUs = false;
					e.printStackTrace();
				}
			} else if (isFirstTime && isPaidEffect) {
				isFirstTime = false;
				if (prefsEditor != null) {
					prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
					prefsEditor.apply();
				}

				if (dialog != null) {
					dialog.close();
				}
			} else {
				if (dialog != null) {
					dialog.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	public void setSeekValue(int value) {
		Log.i("MainActivity", "MainActivity" + value);
		if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
			Log.i("MainActivity", "SeekBarFragment " + value);
			if (currentTool != null) {
				if (currentTool.equals(shapesTag)) {
					seekProgress[0] = value;
					shapeSize = value;
					((SeekBarFragment) getFragmentManager().findFragmentByTag("SeekBarFragment")).setSeekProgress(value);
				} else {
					shapeSize = value;
				}
			}
		} else {
			shapeSize = value;
		}

	}

	@Override
	public void onShapeSelected(int start, int number) {
		if (editView != null) {
			editView.setType(start + number);
		}
		opacityValue = -1000;
		strokeWidthValue = -1000;
		glowAmount = -1000;
		overlayAmount = -1000;
		shapeSize = -1000;
		if (getFragmentManager().findFragmentByTag("ShapeCategory") != null) {
			if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
				((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetTool(currentTool);
			}
			hideShapeCategory();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onToolSelected(String tag) {
		currentTool = tag;
		isSubMenuOpen = false;
		syncSeekProgress();
		seekParams = new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
		seekParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// Opening blur resets every per-type pair to its defaults, e.g. Zoom to 30/70 and Radial
		// to 18/70. A first 50/50 Gaussian blur is then started if no blur task is running.
		if (currentTool.equals(blurTag)) {
			radialValues = new int[2];
			linearValues = new int[2];
			zoomValues = new int[2];
			medianValues = new int[2];
			gaussianValues = new int[2];

			seekCount = 2;
			seekLabels = new String[2];
			seekLabels[0] = "Amount";
			seekLabels[1] = "Strength";

			zoomValues[0] = 30;
			zoomValues[1] = 70;

			radialValues[0] = 18;
			radialValues[1] = 70;

			linearValues[0] = 25;
			linearValues[1] = 70;

			medianValues[0] = 50;
			medianValues[1] = 50;

			seekValues = new int[2];
			seekValues[0] = 50;
			seekValues[1] = 50;

			gaussianValues[0] = 50;
			gaussianValues[1] = 50;
			if (isFirstGaussian && isTaskIdle) {
				BlurTask blurTask = new BlurTask("Gaussianblur", 50, 50);
				blurTask.execute();
			}
			getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekBarFragment(), "SeekBarFragment").commit();
		} else if (currentTool.equals(strokeWidthTag)) {

			// Stroke needs a selected shape. Without one, a toast is shown, the Level1 tool is
			// reset and no slider opens. If editView is null, nothing happens.
			if (editView != null) {
				if (editView.selectedShape != null) {
					seekCount = 2;
					seekLabels = new String[2];
					seekLabels[0] = "Width";
					seekLabels[1] = "Opacity";

					seekValues = new int[2];
					// The width slider is the stroke width times five; for example strokeWidth 4.0
					// gives 20. syncSeekProgress uses the same factor.
					seekValues[0] = (int) (editView.strokeWidth * 5.0);
					seekValues[1] = 100;

					getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekBarFragment(), "SeekBarFragment").commit();
				} else {
					Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Stroke", 200).show();
					if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
						((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetTool(strokeWidthTag);
					}
				}
			}

		} else if (currentTool.equals(glowTag)) {
			if (editView != null) {
				if (editView.selectedShape != null) {
					seekCount = 1;
					seekLabels = new String[2];
					seekLabels[0] = "Amount";

					seekValues = new int[1];
					seekValues[0] = 0;
					getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekBarFragment(), "SeekBarFragment").commit();
				} else {
					Toast.makeText(getApplicationContext(), "Please choose a shape to apply the Glow", 200).show();
					if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
						((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetTool(glowTag);
					}
				}
			}

		} else if (currentTool.equals(colorOverlayTag)) {

			seekCount = 1;
			seekLabels = new String[2];
			seekLabels[0] = "Amount";

			seekValues = new int[1];
			seekValues[0] = 0;
			getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekBarFragment(), "SeekBarFragment").commit();
		} else if (currentTool.equals(effectsTag)) {
			seekCount = 0;
			getFragmentManager().beginTransaction().replace(R.id.seekFragment, new FilterFragment(this, filterRenderer), "FilterFragment").commit();
		} else if (currentTool.equals(shapesTag)) {

			// With a selected shape, a single Size slider opens, seeded from editView. Without
			// one, the shape category picker opens in its own container so a shape can be chosen.
			if (editView != null) {
				if (editView.selectedShape != null) {
					seekCount = 1;
					seekLabels = new String[1];
					seekLabels[0] = "Size";

					seekValues = new int[1];
					seekValues[0] = editView.getSeekbarShapeSize();

					getFragmentManager().beginTransaction().replace(R.id.seekFragment, new SeekBarFragment(), "SeekBarFragment").commit();
				} else {
					getFragmentManager().beginTransaction().replace(R.id.shapeParentFragment, new ShapeCategoryFragment(), "ShapeCategory").commit();
				}
			}
		} else if (currentTool.equals(tutorialsTag)) {
			Intent i = new Intent(getApplicationContext(), TutorialActivity.class);
			startActivity(i);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

		}
	}

	@Override
	public void applyBlurAmounts(String tag, int primaryStrength, int secondaryStrength) {
		currentSeekTag = tag;
		seekValues[0] = primaryStrength;
		seekValues[1] = secondaryStrength;
		primaryAmount = primaryStrength;
		secondaryAmount = secondaryStrength;
		Log.i("MainActivity", " tag   " + tag + "  " + primaryStrength + "  " + secondaryStrength);
		BlurTask blurTask = new BlurTask(currentSeekTag, primaryStrength, secondaryStrength);
		blurTask.execute();
	}

	/**
	 * The constructor creates a LoadingDialog on the calling thread and stores it in the
	 * activity's shared field. onPreExecute shows it and clears isTaskIdle, doInBackground runs
	 * the blur, and onPostExecute dismisses whatever dialog the field holds at that moment and
	 * sets isTaskIdle again.
	 */
	public class BlurTask extends AsyncTask<Void, Void, Void> {
		String filterName;
		int amount, strength;

		public BlurTask(String filterName, int amount, int strength) {
			super();
			this.filterName = filterName;
			this.amount = amount;
			this.strength = strength;
			loadingDialog = new LoadingDialog(MainActivity.this);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Exceptions from the blur are only logged, so onPostExecute still dismisses the
			// dialog and marks the task idle.
			try {
				if (editView != null) {
					editView.applyBlur(filterName, amount, strength, null, false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try {

				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				isTaskIdle = true;
			} catch (Exception e) {
				isTaskIdle = true;
				e.printStackTrace();
			}

		};

		@Override
		protected void onPreExecute() {
			try {

				isTaskIdle = false;
				loadingDialog.setFullScreen(true);
				loadingDialog.setScreenSize(screenWidth, screenHeight);
				loadingDialog.setCancelable(false);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		};

	}

	@Override
	public void onSeekChanged(String tag, String label, int percentage) {
		if (currentTool != null) {
			if (currentTool.equalsIgnoreCase(strokeWidthTag)) {
				if (label.equalsIgnoreCase("Width")) {
					strokeWidthValue = percentage;
					editView.setStrokeWidth(strokeWidthValue);
					seekProgress[0] = percentage;
				} else if (label.equalsIgnoreCase("Opacity")) {
					opacityValue = percentage;
					editView.setStrokeAlpha(opacityValue);
					seekProgress[1] = percentage;
				}
			} else if (currentTool.equalsIgnoreCase(blurTag)) {
				Log.i("Main", " Seekchange    ");
				// The slider labelled Amount drives the first value of each pair; any other label
				// drives the second.
				if (label.equalsIgnoreCase("Amount")) {

					primaryAmount = percentage;
					seekProgress[0] = percentage;
					if (currentSeekTag != null) {
						// currentSeekTag is matched by substring in the order Radial, Zoom,
						// Linear, Median, Gaussian, and the first match wins. The task is given
						// the short type name, not currentSeekTag itself.
						if (currentSeekTag.contains("Radial")) {
							radialValues[0] = percentage;
							if (tag.equals("onStopTrack")) {
								BlurTask blurTask = new BlurTask("Radial", radialValues[0], radialValues[1]);
								blurTask.execute();

							}
						} else if (currentSeekTag.contains("Zoom")) {
							zoomValues[0] = percentage;
							if (tag.equals("onStopTrack")) {
								BlurTask blurTask = new BlurTask("Zoom", zoomValues[0], zoomValues[1]);
								blurTask.execute();

							}
						} else if (currentSeekTag.contains("Linear")) {
							linearValues[0] = percentage;
							if (tag.equals("onStopTrack")) {
								BlurTask blurTask = new BlurTask("Linear", linearValues[0], linearValues[1]);
								blurTask.execute();
							}
						} else if (currentSeekTag.contains("Median")) {
							medianValues[0] = percentage;
							if (tag.equals("onStopTrack")) {
								BlurTask blurTask = new BlurTask("Median", medianValues[0], medianValues[1]);
								blurTask.execute();
							}
						} else if (currentSeekTag.contains("Gaussian")) {
							gaussianValues[0] = percentage;
							if (tag.equals("onStopTrack")) {
								BlurTask blurTask = new BlurTask("Gaussian", gaussianValues[0], gaussianValues[1]);
								blurTask.execute();
							}
						}
					} else if (tag.equals("onStopTrack")) {
						BlurTask blurTask = new BlurTask("Gaussian", percentage, 0);
						blurTask.execute();

					}

				} else {
					// Unlike Amount, the second slider with no blur type chosen only records the
					// value and starts no task.
					secondaryAmount = percentage;
					seekProgress[1] = percentage;
					if (currentSeekTag != null) {
						if (currentSeekTag.contains("Radial")) {
							radialValues[1] = percentage;
							if (tag.equals("onStopTrack")) {
								BlurTask blurTask = new BlurTask("Radial", radialValues[0], radialValues[1]);
								blurTask.execute();
							}
						} else if (currentSeekTag.contains("Zoom")) {
							zoomValues[1] = percentage;
							if (tag.equals("onStopTrack")) {
								BlurTask blurTask = new BlurTask("Zoom", zoomValues[0], zoomValues[1]);
								blurTask.execute();
							}
						} else if (currentSeekTag.contains("Linear")) {
							linearValues[1] = percentage;
							if (tag.equals("onStopTrack")) {
								BlurTask blurTask = new BlurTask("Linear", linearValues[0], linearValues[1]);
								blurTask.execute();
							}
						} else if (currentSeekTag.contains("Median")) {
							medianValues[1] = percentage;
							if (tag.equals("onStopTrack")) {
								BlurTask blurTask = new BlurTask("Median", medianValues[0], medianValues[1]);
								blurTask.execute();
							}
						} else if (currentSeekTag.contains("Gaussian")) {
							gaussianValues[1] = percentage;
							if (tag.equals("onStopTrack")) {
								BlurTask blurTask = new BlurTask("Gaussian", gaussianValues[0], gaussianValues[1]);
								blurTask.execute();
							}
						}
					}
				}
			} else if (currentTool.equalsIgnoreCase(glowTag)) {
				if (label.equalsIgnoreCase("Amount")) {
					glowAmount = percentage;
					editView.setGlowAmount(glowAmount);
					seekProgress[0] = percentage;
				}
			} else if (currentTool.equalsIgnoreCase(colorOverlayTag)) {
				if (label.equalsIgnoreCase("Amount")) {
					overlayAmount = percentage;
					editView.setColorOverlayAmount(overlayAmount);
					seekProgress[0] = percentage;
				}
			} else if (currentTool.equalsIgnoreCase(shapesTag)) {
				if (label.equalsIgnoreCase("Size")) {
					shapeSize = percentage;
					editView.setSeekbarShapeSize(shapeSize);
					seekProgress[0] = percentage;
				}
			}
		}

	}

	/**
	 * mode picks the work: "revert" clears all edits, "execute" loads an effect bitmap, "apply"
	 * saves the image and counts the save, and applyTag writes the edits into the working image.
	 * The effectName "filter" marks the extraction that follows applyFilter: onPreExecute turns it
	 * into null and shows no dialog, because applyFilter already showed one and locked the
	 * buttons.
	 */
	public class EffectTask extends AsyncTask<Void, Void, Void> {
		String effectName, mode;

		public EffectTask(String effectName, String mode) {
			super();
			this.effectName = effectName;
			this.mode = mode;
			if (this.effectName != null) {
				if (!effectName.equals("filter")) {
					loadingDialog = new LoadingDialog(MainActivity.this);
				}
			}

		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if (editView != null) {
					// revert is tested first, so it runs whatever effectName is. The other modes
					// split on whether effectName is null and on currentEffect.
					if (mode.equals("revert")) {
						editView.setType(-1);
						editView.appliedShape = null;
						editView.hasChanges = false;
						editView.setEffectBitmap(null, "no effect", StorageUtils.basePath);
					} else if (effectName != null) {
						if (mode.equals("execute")) {
							// The bitmap is loaded by processor.process from basePath plus the
							// effect name.
							Bitmap loadedFilteredBitmap = processor.process(-1, null, StorageUtils.basePath + effectName, getApplicationContext(), null, "execute");
							editView.setEffectBitmap(loadedFilteredBitmap, currentEffect, StorageUtils.basePath);
						} else if (mode.equals("apply")) {
							Bitmap temp = processor.process(-1, null, null, getApplicationContext(), null, "apply");
							if (temp != null)
								Log.i("MainActivity", "+++++++++++temp!=null  save  1 ");
							if (temp == null)
								Log.i("MainActivity", "-----------temp==null  save 1 ");
							// The image saved is built from filterRenderer.d(). SAVE_COUNT goes up
							// once per save, and apply() updates the in-memory value at once, so
							// showRateUsIfNeeded in onPostExecute already sees the new count; for
							// example 4 becomes 5 and the prompt shows.
							savedImagePath = editView.saveImage(filterRenderer.d());
							if (prefsEditor != null) {
								prefsEditor.putInt("SAVE_COUNT", prefs.getInt("SAVE_COUNT", 0) + 1).apply();
							}

						} else if (mode.equals(applyTag)) {
							Bitmap temp = processor.process(-1, null, null, getApplicationContext(), null, "apply");

							// After the edits are applied, the shape type, applied shape, change
							// flag and effect bitmap are cleared, so editing resumes from the new
							// image with no active shape.
							savedImagePath = editView.applyEdits(temp);
							editView.setType(-1);
							editView.appliedShape = null;
							editView.hasChanges = false;
							editView.setEffectBitmap(null, "no effect", StorageUtils.basePath);
						}

					} else if (effectName == null && currentEffect.equals(noEffectName)) {
						if (mode.equals("execute")) {

							try {
								editView.setEffectBitmap(filterRenderer.d(), "no effect", StorageUtils.basePath);
							} catch (Exception e) {
								editView.setEffectBitmap(null, "no effect", StorageUtils.basePath);
							}
						} else if (mode.equals("apply")) {

							savedImagePath = editView.saveImage(filterRenderer.d());
							if (prefsEditor != null) {
								prefsEditor.putInt("SAVE_COUNT", prefs.getInt("SAVE_COUNT", 0) + 1).apply();
							}
						} else if (mode.equals(applyTag)) {

							// With no effect, applyEdits gets null instead of a processed bitmap.
							savedImagePath = editView.applyEdits(null);
							editView.setType(-1);
							editView.appliedShape = null;
							editView.hasChanges = false;
							editView.setEffectBitmap(null, "no effect", StorageUtils.basePath);
						}
					} else if (effectName == null) {
						if (mode.equals("execute")) {

							editView.setEffectBitmap(filterRenderer.d(), "no effect", StorageUtils.basePath);
						}
					} else if (mode.equals("apply")) {

						savedImagePath = editView.saveImage(filterRenderer.d());
						if (prefsEditor != null) {
							prefsEditor.putInt("SAVE_COUNT", prefs.getInt("SAVE_COUNT", 0) + 1).apply();
						}
					} else if (mode.equals(applyTag)) {

						Bitmap temp = null;
						if (effectName != null) {
							temp = processor.process(-1, null, null, getApplicationContext(), null, "apply");
						}
						savedImagePath = editView.applyEdits(temp);
						editView.setType(-1);
						editView.appliedShape = null;
						editView.hasChanges = false;
						editView.setEffectBitmap(null, "no effect", StorageUtils.basePath);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (result != null) {
				if (result.equals("hdException")) {
					Toast.makeText(getApplicationContext(), "Exception calling execute on master : ", Toast.LENGTH_LONG).show();
				}
			}

			try {
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				if (mode.equals("apply")) {
					if (savedImagePath != null) {

						// A save started from the save button always sets shareAfterSave. It opens
						// ShareActivity with the saved path, may show the rating prompt, shows the
						// interstitial if it has loaded, and closes this activity.
						if (shareAfterSave) {
							Intent i = new Intent(getApplicationContext(), ShareActivity.class);
							i.putExtra("imageToShareAddress", savedImagePath);
							startActivity(i);
							savedImagePath = null;
							shareAfterSave = false;
							showRateUsIfNeeded();
							try {
								if (interstitialAd.isLoaded()) {
									interstitialAd.show();
								}
							} catch (Exception e) {
							}

							finish();
						} else {

							showRateUsIfNeeded();

							Toast.makeText(getApplicationContext(), "Image saved to Gallery", Toast.LENGTH_SHORT).show();
						}
					} else if (savedImagePath == null && !isPaidEffect) {
						Toast.makeText(getApplicationContext(), "Some error occured while saving", Toast.LENGTH_SHORT).show();
					}

				} else if (mode.equals("revert") || mode.equals(applyTag)) {
					Log.i("MainActivity", "do in bg, apply 4");
					if (revertButton != null)
						revertButton.setImageResource(R.drawable.revert);
					if (blurButton != null)
						blurButton.setImageResource(R.drawable.blur_mode);
					isRevertClicked = false;
					opacityValue = -1000;
					strokeWidthValue = -1000;
					shapeSize = -1000;
					glowAmount = -1000;
					overlayAmount = -1000;
					primaryAmount = -1000;
					secondaryAmount = -1000;
					seekProgress[0] = -1000;
					seekProgress[1] = -1000;
					currentEffect = noEffectName;
					canSave = true;
					canApply = false;
					isSeekIdle = true;
					isTaskIdle = true;
					effectName = null;
					pendingFilter = null;
					currentTool = null;
					isFirstGaussian = true;
					isPaidEffect = false;
					blurInverted = false;
					currentSeekTag = null;
				}
				isSeekIdle = true;
				canSave = true;
				canApply = true;
			} catch (Exception e) {
				canSave = true;
				isSeekIdle = true;
				canApply = true;
				shareAfterSave = false;
				savedImagePath = null;

				e.printStackTrace();
			}

		};

		@Override
		protected void onPreExecute() {
			try {
				if (effectName != null && effectName.equals("filter")) {
					effectName = null;
				} else {

					canSave = false;
					isSeekIdle = false;
					canApply = false;
					loadingDialog = new LoadingDialog(MainActivity.this);
					loadingDialog.setFullScreen(true);
					loadingDialog.setScreenSize(screenWidth, screenHeight);
					loadingDialog.setCancelable(false);
					loadingDialog.setCanceledOnTouchOutside(false);
					loadingDialog.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		};

	}

	/**
	 * Switches the icon to its pressed form and opens a confirmation dialog. isRevertClicked makes
	 * the dialog's confirm run the revert in onRevertOrExit, while cancel restores the icon in
	 * onDialogCancel. If the dialog cannot be built, the flag is cleared again.
	 */
	class RevertClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			try {
				revertButton.setImageResource(R.drawable.revert_click);
				isRevertClicked = true;

				dialog = new MessageDialog(MainActivity.this, R.style.Theme_Custom_Dialog);
				dialog.setCancelable(false);
				dialog.setFullScreen(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setFrameResource(android.R.drawable.dialog_holo_light_frame);

				dialog.setScreenWidth(screenWidth);
				dialog.setAccentColor(getResources().getColor(R.color.SelectedColor));
				dialog.setBgColor(getResources().getColor(R.color.cameraBgColor));
				dialog.setScreenHeight(screenHeight);

				try {
					// The title comes from resources, with a literal fallback if the string cannot
					// be loaded.
					dialog.setTitleText(getString(R.string.revertChanges));
				} catch (Exception e) {
					dialog.setTitleText("Revert");
				}

				dialog.setTitleSize(25.0F);
				dialog.setMessageSize(16.0F);
				dialog.setMessageText("This option will undo all your changes");
				dialog.show();
			} catch (Exception e) {
				isRevertClicked = false;
				e.printStackTrace();
			}

		}

	}

	class BlurModeClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			blurInverted = !blurInverted;
			if (blurInverted) {
				blurButton.setImageResource(R.drawable.blur_mode_invert);
				editView.toggleBlurMode();
			} else {
				blurButton.setImageResource(R.drawable.blur_mode);
				editView.toggleBlurMode();
			}

		}
	}

	/**
	 * Locks the buttons behind a dialog and selects the renderer filter by looking name up in
	 * FilterLibrary.filterIds. It passes input_hd.png, scaled to the width and height reported by
	 * filterRenderer.c(), to the renderer, then chains two 1000 ms delays on the main thread:
	 * first filterRenderer.a(null, null), then the "filter" EffectTask. About two seconds after
	 * the call that task's onPostExecute dismisses this dialog and unlocks.
	 */
	public void applyFilter(String name) {
		loadingDialog = new LoadingDialog(this);
		canSave = false;
		isSeekIdle = false;
		canApply = false;
		loadingDialog.setFullScreen(true);
		loadingDialog.setScreenSize(screenWidth, screenHeight);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
		filterRenderer.a(FilterLibrary.filterIds.get(name));

		Bitmap temp = null;

		try {
			// If the file cannot be decoded, the scaling call throws, the exception is caught and
			// temp stays null, so the renderer keeps the input it already has.
			temp = BitmapFactory.decodeFile(StorageUtils.basePath + "input_hd.png");

			temp = Bitmap.createScaledBitmap(temp, filterRenderer.c().getWidth(), filterRenderer.c().getHeight(), false);

		} catch (Exception e) {
			e.printStackTrace();
			temp = null;
		}

		if (temp != null) {
			filterRenderer.a(temp);
		}
		// Run the renderer step first, then extract the effect after another delay
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				filterRenderer.a(null, null);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						EffectTask extractEffect = new EffectTask("filter", "execute");
						extractEffect.execute();
						handler.removeCallbacks(this);
					}
				}, 1000);
				handler.removeCallbacks(this);
			}
		}, 1000);
	}

	@Override
	public void onShapeChosen(String tag) {
		if (tag.equals(rotationPlusTag) || tag.equals(rotationMinusTag)) {
			if (editView != null) {
				editView.rotate(tag);
			}
			return;
		} else {
			if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
				if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
					((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetTool(currentTool);
				}
				getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
				if (seekContainer != null) {
					seekContainer.removeAllViews();
				}
			}
			getFragmentManager().beginTransaction().replace(R.id.shapeParentFragment, new ShapeCategoryFragment(), "ShapeCategory").commit();
		}
	}

	/**
	 * The 150 ms anticipating slide-out only animates. SeekBarHideListener removes the fragment
	 * when the animation ends. If seekContainer is null the animation never starts, so the
	 * fragment stays.
	 */
	void hideSeekBar() {
		Animation outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_seek_bottom);
		outAnimation.setDuration(150);
		outAnimation.setInterpolator(new AnticipateInterpolator());
		if (seekContainer != null) {
			seekContainer.startAnimation(outAnimation);
		}
		outAnimation.setAnimationListener(new SeekBarHideListener());
	}

	/**
	 * Same pattern as hideSeekBar, with a 250 ms slide and ShapeCategoryHideListener doing the
	 * removal.
	 */
	void hideShapeCategory() {
		Animation outAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_out_down);
		outAnimation.setDuration(250);

		if (shapeContainer != null) {
			shapeContainer.startAnimation(outAnimation);
		}
		outAnimation.setAnimationListener(new ShapeCategoryHideListener());
	}

	class ShapeCategoryHideListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			try {
				if (getFragmentManager().findFragmentByTag("ShapeCategory") != null) {
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("ShapeCategory")).commit();
				}
				if (shapeContainer != null) {
					shapeContainer.removeAllViews();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	class SeekBarHideListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
			try {
				if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
				} else if (getFragmentManager().findFragmentByTag("FilterFragment") != null) {
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("FilterFragment")).commit();
				}
				if (seekContainer != null) {
					seekContainer.removeAllViews();
				}

				isSeekIdle = true;
				isTaskIdle = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	}

	/**
	 * Called after a save has raised SAVE_COUNT. The prompt shows only at exactly 5 and 12 saves.
	 * Above 12 it is switched off for good by setting DONT_SHOW_AGAIN and moving the count to 35;
	 * for example the 13th save reads 13 and disables it.
	 */
	void showRateUsIfNeeded() {
		if (prefs != null) {
			Log.i("MainActivity", "Rate us k andar 1st line");
			if (!prefs.getBoolean("DONT_SHOW_AGAIN", false)) {
				int count = prefs.getInt("SAVE_COUNT", 0);
				Log.i("MainActivity", "Rate us k andar after count " + count);
				if (count > 12) {
					if (prefsEditor != null) {
						prefsEditor.putBoolean("DONT_SHOW_AGAIN", true).apply();
						prefsEditor.putInt("SAVE_COUNT", 35).apply();
					}
				} else {
					if (count == 5 || count == 12) {
						try {
							Log.i("MainActivity", "Rate us k andar" + count);
							showRateUs = true;
							// showRateUs, set just before the dialog, makes its confirm open the
							// store page and its cancel store DONT_SHOW_AGAIN.
							dialog = new MessageDialog(this, R.style.Theme_Custom_Dialog);
							dialog.setFullScreen(true);
							dialog.setCanceledOnTouchOutside(false);
							dialog.setFrameResource(android.R.drawable.dialog_holo_light_frame);

							dialog.setScreenWidth(screenWidth);
							dialog.setAccentColor(getResources().getColor(R.color.SelectedColor));
							dialog.setBgColor(getResources().getColor(R.color.cameraBgColor));
							dialog.setScreenHeight(screenHeight);

							try {
								dialog.setTitleText(getString(R.string.rateUsDialog));
							} catch (Exception e) {
								dialog.setTitleText("Rate us :)");
							}

							dialog.setTitleSize(24.0F);
							dialog.setMessageSize(14.0F);
							dialog.setMessageText("Thank you for using our app! If you like it, please rate us a 5 star review on play store :)");
							dialog.show();
						} catch (Exception e) {
							showRateUs = false;
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
			if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
				((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetTool(currentTool);
			}
			hideSeekBar();
		} else if (getFragmentManager().findFragmentByTag("FilterFragment") != null) {
			if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
				((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetTool(currentTool);
			}
			hideSeekBar();
		} else if (isSubMenuOpen) {
			hideSeekBar();
			isSubMenuOpen = false;
		} else if (getFragmentManager().findFragmentByTag("ShapeCategory") != null) {
			if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
				((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetTool(currentTool);
			}
			hideShapeCategory();
		} else {

			try {
				dialog = new MessageDialog(this, R.style.Theme_Custom_Dialog);
				dialog.setCancelable(true);
				dialog.setFullScreen(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setFrameResource(android.R.drawable.dialog_holo_light_frame);

				dialog.setScreenWidth(screenWidth);
				dialog.setAccentColor(getResources().getColor(R.color.SelectedColor));
				dialog.setBgColor(getResources().getColor(R.color.cameraBgColor));
				dialog.setScreenHeight(screenHeight);

				try {
					dialog.setTitleText(getString(R.string.exit));
				} catch (Exception e) {
					dialog.setTitleText("Exit");
				}
				dialog.setMessageText("Go back to the main page?");
				dialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Copies the remembered value for the open tool into seekProgress, or -1000 when none exists.
	 * For stroke width, a remembered value is first re-read from the editor's current width times
	 * five, so it matches the selected shape. Tools with no branch here, such as effects, leave
	 * seekProgress unchanged. currentTool must be non-null.
	 */
	void syncSeekProgress() {
		if (currentTool.equalsIgnoreCase(strokeWidthTag)) {
			if (strokeWidthValue != -1000) {
				if (editView != null) {
					strokeWidthValue = (int) (editView.strokeWidth * 5.0F);
				}
				seekProgress[0] = strokeWidthValue;
			} else {
				seekProgress[0] = -1000;
			}
			if (opacityValue != -1000) {
				seekProgress[1] = opacityValue;
			} else {
				seekProgress[1] = -1000;
			}
		} else if (currentTool.equalsIgnoreCase(glowTag)) {
			if (glowAmount != -1000) {
				seekProgress[0] = glowAmount;
			} else {
				seekProgress[0] = -1000;
			}
		} else if (currentTool.equalsIgnoreCase(colorOverlayTag)) {
			if (overlayAmount != -1000) {
				seekProgress[0] = overlayAmount;
			} else {
				seekProgress[0] = -1000;
			}
		} else if (currentTool.equalsIgnoreCase(blurTag)) {
			if (primaryAmount != -1000) {
				seekProgress[0] = primaryAmount;
			} else {
				seekProgress[0] = -1000;
			}
			if (secondaryAmount != -1000) {
				seekProgress[1] = secondaryAmount;
			} else {
				seekProgress[1] = -1000;
			}
		} else if (currentTool.equalsIgnoreCase(shapesTag)) {
			if (shapeSize != -1000) {
				seekProgress[0] = shapeSize;
			} else {
				seekProgress[0] = -1000;
			}
		}
	}

	@Override
	public void onColorPicked(String tag) {
		String[] colors = tag.split(",");
		if (currentTool.equals(strokeWidthTag)) {
			editView.setPathColor(Color.argb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]), Integer.parseInt(colors[3])));
		} else if (currentTool.equals(colorOverlayTag)) {
			editView.setColorOverlay(Color.argb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]), Integer.parseInt(colors[3])));
		} else if (currentTool.equals(glowTag)) {
			editView.setGlowColor(Color.argb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]), Integer.parseInt(colors[3])));
		}
	}

	@Override
	public void onClick(View v) {

		// Each view routed here must carry a tag, because toString is called on it directly.
		String tag = v.getTag().toString();

		if (tag.equals(cancelAdsTag)) {

		}

	}

	@Override
	public void onRevertOrExit() {
		if (isRevertClicked) {
			Log.i("MainActivity", "in isRevertClciked");
			try {
				if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
					if (seekContainer != null) {
						seekContainer.removeAllViews();
					}
				} else if (getFragmentManager().findFragmentByTag("FilterFragment") != null) {
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("FilterFragment")).commit();
					if (seekContainer != null) {
						seekContainer.removeAllViews();
					}
				}

				if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
					((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetTool(currentTool);
				}
				EffectTask apply = new EffectTask(null, "revert");
				apply.execute();

			} catch (Exception e) {
				if (revertButton != null)
					revertButton.setImageResource(R.drawable.revert);
				isRevertClicked = false;
				opacityValue = -1000;
				strokeWidthValue = -1000;
				glowAmount = -1000;
				overlayAmount = -1000;
				primaryAmount = -1000;
				secondaryAmount = -1000;
				shapeSize = -1000;
				seekProgress[0] = -1000;
				seekProgress[1] = -1000;
				if (editView != null) {
					editView.setType(-1);
					editView.appliedShape = null;
				}
				canSave = true;
				isSeekIdle = true;
				canApply = true;
				isTaskIdle = true;
				if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
					getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
					if (seekContainer != null) {
						seekContainer.removeAllViews();
					}
				}

				e.printStackTrace();
			}

		} else if (showRateUs) {
			Log.i("MainActivity", "in fromRateUs");
			try {
				showRateUs = false;
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
				startActivity(i);
				if (prefsEditor != null) {
					prefsEditor.putBoolean("DONT_SHOW_AGAIN", true).apply();
				}
			} catch (Exception e) {
				showRateUs = false;

				e.printStackTrace();
			}

		} else {
			// On the first-time paid notice, confirming only records FIRST_TIME_CLICKED as false
			// and stays on this screen. Every other confirm is the exit dialog, which shows the
			// interstitial if it has loaded and then finishes.
			if (isFirstTime && isPaidEffect) {
				Log.i("MainActivity", "in firstTimePAid before if   value of isPaidEffectClciker" + isPaidEffect + " value of firstTimePaid   " + isFirstTime);
				if (prefs.getBoolean("FIRST_TIME_CLICKED", true)) {

					try {
						Log.i("MainActivity", "in firstTimePaid");

						isFirstTime = false;

						if (prefsEditor != null) {
							prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
							prefsEditor.apply();

						}
					} catch (Exception e) {
						isFirstTime = false;
						if (prefsEditor != null) {
							prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);
							prefsEditor.apply();

						}
						e.printStackTrace();
					}
				}
			} else {
				if (isFirstTime) {
					if (prefs != null && prefsEditor != null) {
						prefsEditor.putBoolean("FIRST_TIME_CLICKED", false);

					}
				}

				Log.i("MainActivity", "in else before finish");
				try {
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				} catch (Exception e) {
				}

				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		try {
			AdRequest adRequest = new AdRequest.Builder().build();
			AdView adView = findViewById(R.id.adView);
			adView.loadAd(adRequest);

		} catch (Exception e) {

		}

		initInterstitialAd();

		seekContainer = findViewById(R.id.seekFragment);
		mainParent = findViewById(R.id.mainParent);
		level1Container = findViewById(R.id.level1Fragment);
		shapeContainer = findViewById(R.id.shapeParentFragment);
		imageViewsContainer = findViewById(R.id.ImageViews);
		topImagesContainer = findViewById(R.id.topImagesContainer);
		selectedColor = getResources().getColor(R.color.SelectedColor);
		activeColor = getResources().getColor(R.color.SelectedColor);
		metrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		bitmapView = new BitmapView(getApplicationContext());
		editView = new EditorView(getApplicationContext());
		imageViewsContainer.addView(bitmapView);
		imageViewsContainer.addView(editView);

		try {
			// Links the editor to the bitmap view under it and to this activity. A failure is only
			// logged, and setup goes on.
			editView.attach(bitmapView, this);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// All sizes scale with screen width; for 1080 px, margin is 81, iconSize 108 and
		// smallMargin 10.
		margin = (screenWidth * 3) / 40;
		iconSize = screenWidth / 10;
		smallMargin = screenWidth / 99;
		// Two header rows plus a spacer and 20 dp. For width 1080 at density 3.0 this is 196.36 +
		// 33 (integer division of 3240 by 98) + 60 = 289.36 px.
		headerHeight = ((screenWidth / 11.0) * 2) + ((screenWidth * 3) / 98) + (20 * getResources().getDisplayMetrics().density);

		iconParams = new LinearLayout.LayoutParams(screenWidth / 12, screenWidth / 12);
		adsContainer = findViewById(R.id.adsContainer);
		processor = new FilterProcessor();
		prefs = getSharedPreferences(prefsFileName, MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// The preference defaults to true, so isFirstTime is true until FIRST_TIME_CLICKED has
		// been stored as false.
		if (!prefs.getBoolean("FIRST_TIME_CLICKED", true)) {
			isFirstTime = false;
		} else {
			isFirstTime = true;
		}

		revertButton = new ImageView(this);
		revertButton.setPadding(9, 9, 9, 9);

		revertButton.setTag(revertTag);
		revertButton.setColorFilter(inactiveColor);
		revertButton.setImageResource(R.drawable.revert);
		revertButton.setId(51553);
		revertParams = new LinearLayout.LayoutParams(iconSize, iconSize);

		// With margin 81 this gives a left margin of 5 and a right margin of 81.
		revertParams.leftMargin = margin / 14;
		revertParams.rightMargin = margin;
		revertParams.topMargin = smallMargin;
		revertButton.setOnClickListener(new RevertClickListener());
		revertButton.setLayoutParams(revertParams);

		blurButton = new ImageView(this);
		blurButton.setPadding(9, 9, 9, 9);
		blurButton.setTag(blurModeTag);
		blurButton.setColorFilter(inactiveColor);
		blurButton.setImageResource(R.drawable.blur_mode);
		blurButton.setId(51552);
		blurParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		// With margin 81 this gives a left margin of 108.
		blurParams.leftMargin = (int) ((margin * 4.0) / 3.0);
		blurParams.rightMargin = margin;
		blurParams.topMargin = smallMargin;
		blurButton.setOnClickListener(new BlurModeClickListener());
		blurButton.setLayoutParams(blurParams);

		magnifyButton = new ImageView(this);
		magnifyButton.setPadding(9, 9, 9, 9);
		magnifyButton.setColorFilter(inactiveColor);
		magnifyButton.setImageResource(R.drawable.magnify);
		magnifyButton.setTag(magnifyTag);
		magnifyButton.setId(51551);
		magnifyParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		magnifyParams.leftMargin = margin;
		magnifyParams.rightMargin = margin;
		magnifyParams.topMargin = smallMargin;
		magnifyButton.setLayoutParams(magnifyParams);
		magnifyButton.setOnTouchListener(this);

		applyButton = new ImageView(this);
		applyButton.setPadding(9, 9, 9, 9);
		applyButton.setColorFilter(inactiveColor);
		applyButton.setImageResource(R.drawable.apply);
		applyButton.setTag(applyTag);
		applyButton.setId(51555);
		applyParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		applyParams.leftMargin = (int) ((margin * 4.0) / 3.0);
		applyParams.rightMargin = margin;
		applyParams.topMargin = smallMargin;
		applyButton.setLayoutParams(applyParams);

		saveButton = new ImageView(this);
		saveButton.setPadding(8, 8, 8, 8);

		saveButton.setId(51549);
		saveButton.setTag(saveTag);
		saveButton.setColorFilter(inactiveColor);
		saveLayout = new LinearLayout.LayoutParams(iconSize, iconSize);
		saveParams = new LinearLayout.LayoutParams(iconSize, iconSize);
		saveParams.leftMargin = (int) ((margin * 4.0) / 3.0);
		saveParams.rightMargin = margin;
		saveParams.topMargin = smallMargin;
		// The save button uses saveLayout: with margin 81 its left margin is 121 and its right
		// margin 40.
		saveLayout.leftMargin = (int) ((margin * 3.0) / 2.0);
		saveLayout.rightMargin = margin / 2;
		saveLayout.topMargin = smallMargin;

		saveButton.setLayoutParams(saveLayout);

		saveButton.setImageResource(R.drawable.save);
		// Save and apply act through onTouch, not click listeners: a press tints the button and
		// the release performs the action.
		saveButton.setOnTouchListener(this);
		applyButton.setOnTouchListener(this);

		topImagesContainer.addView(revertButton);
		topImagesContainer.addView(blurButton);
		topImagesContainer.addView(applyButton);
		topImagesContainer.addView(saveButton);

		getFragmentManager().beginTransaction().replace(R.id.level1Fragment, new Level1Fragment(), "Level1Fragment").commit();
		// The tutorial opens automatically only on first launch. The flag is written with commit()
		// before the tutorial starts, so it is already stored when the tutorial opens.
		if (prefs.getBoolean("showTutonLaunch", true)) {
			prefsEditor.putBoolean("showTutonLaunch", false).commit();
			Intent i = new Intent(getApplicationContext(), TutorialActivity.class);
			startActivity(i);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}

		loadInputImage();
	}

	@Override
	protected void onDestroy() {

		try {
			if (editView != null) {
				editView.release();
			}
			if (bitmapView != null) {
				bitmapView.release();
			}

			editView = null;
			bitmapView = null;
			imageViewsContainer.removeAllViews();
		} catch (Exception e) {
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onPostResume() {

		super.onPostResume();
		if (currentTool != null) {
			if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
				((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetTool(currentTool);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		metrics = new DisplayMetrics();
		((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		ScreenConfig.screenWidth = metrics.widthPixels;
		ScreenConfig.screenHeight = metrics.heightPixels;

	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getTag().toString().equals(magnifyTag)) {
				magnifyButton.setColorFilter(activeColor);
			} else if (v.getTag().toString().equals(saveTag)) {
				if (canSave) {
					saveButton.setColorFilter(activeColor);
				}
			} else if (v.getTag().toString().equals(applyTag)) {
				if (canApply) {

					Log.i("MainActivity", "yes apply can be clicked");
					applyButton.setColorFilter(activeColor);
				}
			}

		}

		else if (e.getAction() == MotionEvent.ACTION_UP) {
			if (v.getTag().toString().equals(magnifyTag)) {
				magnifyButton.setColorFilter(inactiveColor);
			} else if (v.getTag().toString().equals(saveTag)) {
				saveButton.setColorFilter(inactiveColor);

				// Save is ignored while a paid effect is active or while a save or a running task
				// holds save locked; the tap locks it until the save task ends. shareAfterSave makes the finished save open the share screen and close
				// this activity.
				if (!isPaidEffect) {
					if (canSave) {
						canSave = false;
						shareAfterSave = true;
						Bitmap temp = null;
						try {
							temp = BitmapFactory.decodeFile(StorageUtils.basePath + "input_hd.png");

							// A failed decode throws at the scaling call. It is caught and temp
							// becomes null, and the save still goes ahead without new input.
							temp = Bitmap.createScaledBitmap(temp, filterRenderer.c().getWidth(), filterRenderer.c().getHeight(), false);

						} catch (Exception ee) {
							ee.printStackTrace();
							temp = null;
						}

						if (temp != null) {
							filterRenderer.a(temp);
						}
						// Run the renderer step first, then save after another delay
						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								filterRenderer.a(null, null);
								handler.postDelayed(new Runnable() {

									@Override
									public void run() {
										// About 1.5 seconds after the tap, the save task starts
										// with pendingFilter; its onPostExecute unlocks save again
										// and starts the share hand-off.
										EffectTask saveTask = new EffectTask(pendingFilter, "apply");
										saveTask.execute();
										handler.removeCallbacks(this);
									}
								}, 500);
								handler.removeCallbacks(this);
							}
						}, 1000);
					}
				}

			} else if (v.getTag().toString().equals(applyTag)) {
				applyButton.setColorFilter(inactiveColor);

				// canApply is not cleared here, but EffectTask.execute runs onPreExecute at once
				// on this thread, and that call clears it. The seek or filter panel is closed
				// first so that no slider is left acting on the image being rewritten.
				if (!isPaidEffect) {
					if (canApply) {
						Log.i("MainActivity", "do in bg, apply --1");

						try {

							if (getFragmentManager().findFragmentByTag("SeekBarFragment") != null) {
								getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("SeekBarFragment")).commit();
								if (seekContainer != null) {
									seekContainer.removeAllViews();
								}
							} else if (getFragmentManager().findFragmentByTag("FilterFragment") != null) {
								getFragmentManager().beginTransaction().remove(getFragmentManager().findFragmentByTag("FilterFragment")).commit();
								if (seekContainer != null) {
									seekContainer.removeAllViews();
								}
							}

							if (getFragmentManager().findFragmentByTag("Level1Fragment") != null) {
								((Level1Fragment) getFragmentManager().findFragmentByTag("Level1Fragment")).resetTool(currentTool);
							}

						} catch (Exception ee) {
							ee.printStackTrace();
						}
						EffectTask apply = new EffectTask(pendingFilter, applyTag);
						apply.execute();
					}
				}

			}
		}
		return true;
	}

}
