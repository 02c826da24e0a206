/*
 * Home screen with two buttons. One asks for a new album name and passes it to the multiple-image
 * picker, and the other opens AlbumListExplorer. onCreate ensures the app's temp folder exists and
 * picks where tempImageFile lives based on whether external storage is mounted. It then sets up
 * the shared ImageLoader with on-disk caching, RGB_565 bitmaps and a weak memory cache. The
 * album-name dialog keeps OK disabled until a text watcher accepts the typed name.
 */
package com.norlanor.SlideshowMak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.norlanor.SlideshowMak.multipleimage.CustomGalleryActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class MainActivity extends Activity implements View.OnClickListener {
	EditText albumNameInput;
	Button okButton;
	/**
	 * Static, so the value chosen by the latest onCreate is shared across instances; onDestroy
	 * deletes whichever file it names.
	 */
	static File tempImageFile;

	ImageLoader imageLoader;
	AdManager adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		adManager = new AdManager(MainActivity.this);

		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		String extr = Environment.getExternalStorageDirectory().toString();

		File mFolder = new File(extr + "/" + getString(R.string.app_name)
				+ "/temp");
		if (!mFolder.exists()) {
			mFolder.mkdirs();
		}

		// When external storage is not mounted, the temp image goes to the internal files
		// directory instead. The temp folder creation above is attempted either way.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			tempImageFile = new File(extr + "/" + getString(R.string.app_name)
					+ "/temp/", "img_colorsplash.jpg");
		} else {
			tempImageFile = new File(getFilesDir(), "img_colorsplash.jpg");
		}

		// Any exception in this setup is printed and onCreate carries on, so imageLoader may
		// stay unset.
		try {
			// Makes a hidden folder named .temp_tmp at the external storage root, for example
			// <root>/.temp_tmp.
			String imageCachePath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + ".temp_tmp";
			new File(imageCachePath).mkdirs();
			StorageUtils.getOwnCacheDirectory(getBaseContext(), imageCachePath);

			// EXACTLY scales decoded images down to the target size. RGB_565 stores 2 bytes per
			// pixel instead of the 4 used by ARGB_8888, halving bitmap memory.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getBaseContext())
					.defaultDisplayImageOptions(defaultOptions).memoryCache(new WeakMemoryCache()).build();
			imageLoader = ImageLoader.getInstance();

			// init applies this configuration to the process-wide singleton returned by
			// getInstance.
			imageLoader.init(config);

		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.btn_create_story).setOnClickListener(this);
		findViewById(R.id.btn_gallery).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_create_story:

			final Dialog dialog = new Dialog(MainActivity.this , R.style.TemplateDialog);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom);
			dialog.setCanceledOnTouchOutside(false);
			albumNameInput = (EditText) dialog.findViewById(R.id.editText1);

			// The watcher is attached before okButton is assigned below. It only fires once the
			// user types, and by then okButton is set.
			albumNameInput.addTextChangedListener(new TextWatcher() {

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

					// Rules are checked in order on the trimmed text: empty, leading digit,
					// leading underscore, then any listed symbol; the first match disables OK. For
					// example, "2trip" fails the digit rule and "trip.1" fails on '.', while "my
					// trip" passes because spaces are not listed.
					String s1 = albumNameInput.getText().toString().trim();
					if (s1.length() == 0) {

						// Empty input disables OK without showing an error message.
						okButton.setEnabled(false);
					} else if (Character.isDigit(s1.charAt(0))) {
						okButton.setEnabled(false);
						albumNameInput.setError("do not start with digits !!!");
					} else if (s1.startsWith("_")) {
						okButton.setEnabled(false);
						albumNameInput.setError("do not start with _ ");
					} else if (s1.contains("+") || s1.contains("*")
							|| s1.contains("/") || s1.contains("=")
							|| s1.contains("%") || s1.contains("!")
							|| s1.contains("@") || s1.contains("#")
							|| s1.contains("$") || s1.contains("/")
							|| s1.contains("\\") || s1.contains("^")
							|| s1.contains("&") || s1.contains("(")
							|| s1.contains(")") || s1.contains("-")
							|| s1.contains("'") || s1.contains("\"")
							|| s1.contains(":") || s1.contains(";")
							|| s1.contains(",") || s1.contains("?")
							|| s1.contains(".") || s1.contains("`")
							|| s1.contains("~") || s1.contains("<")
							|| s1.contains(">") || s1.contains("=")
							|| s1.contains("%") || s1.contains("!")
							|| s1.contains("@") || s1.contains("#")
							|| s1.contains("$") || s1.contains("/")
							|| s1.contains("\\") || s1.contains("^")
							|| s1.contains("&") || s1.contains("(")
							|| s1.contains(")") || s1.contains("-")
							|| s1.contains("'") || s1.contains("\"")
							|| s1.contains(":") || s1.contains(";")
							|| s1.contains(",") || s1.contains("?")
							|| s1.contains(".") || s1.contains("`")
							|| s1.contains("~") || s1.contains("<")
							|| s1.contains(">") || s1.contains("{")
							|| s1.contains("}") || s1.contains("[")
							|| s1.contains("]")) {
						okButton.setEnabled(false);
						albumNameInput
								.setError("don't put  symbols !!!");
					} else {
						okButton.setEnabled(true);
					}

				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				public void afterTextChanged(Editable s) {
				}
			});

			okButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
			// OK starts disabled, so a name cannot be submitted before the watcher has checked any
			// typed text.
			okButton.setEnabled(false);
			okButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					String albumName = albumNameInput.getText().toString()
							.trim();
					if (albumName == null) {

						albumNameInput.setError("Name can not be empty..!!!");

					} else {
						Intent i = new Intent(MainActivity.this, CustomGalleryActivity.class);
						// The picker is started with a custom action string, and the trimmed name
						// is passed under the Album_title extra.
						i.setAction("luminous.ACTION_MULTIPLE_PICK");
						i.putExtra("Album_title", albumName);
						startActivity(i);
						dialog.dismiss();

                        adManager.showInterstitial();
					}
				}
			});

			Button btnCancel = (Button) dialog
					.findViewById(R.id.dialogButtonCancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}

			});
			dialog.show();

			break;

		case R.id.btn_gallery:
			startActivity(new Intent(this, AlbumListExplorer.class));
			
			break;
		default:
			break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// super is called only for RESULT_OK; results with any other code are dropped here.
		if (resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);

		}

	}

	protected void onResume() {
		super.onResume();

		if (adManager != null)
			adManager.loadInterstitial();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	protected void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		// Removes the temp image named by the static tempImageFile whenever this screen is
		// destroyed.
		if (tempImageFile.exists()) {
			tempImageFile.delete();
		}

		super.onDestroy();
	}

}
