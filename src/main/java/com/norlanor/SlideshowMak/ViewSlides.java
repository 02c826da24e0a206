/*
 * Plays a saved album as a slideshow with looping music and a caption below it. onCreate looks up
 * the album named in the launching intent and loads that album's images from external storage,
 * sorted by the number in each file name. It then sets up a square slider with the album's
 * transition, starts the album's music from a file or from the app's assets, and shows the album's
 * text. When no album matches, the slider uses the Accordion transition and a built-in asset
 * track, with no slides and no caption. The player is released when back is pressed while music is
 * playing, or when the screen is destroyed.
 */
package com.norlanor.SlideshowMak;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ViewSlides extends Activity{

	SliderLayout slider;
	TextSliderView sliderView;
	AlbumInfo albumInfo;
	AlbumDatabase database;
	MediaPlayer player;
	int position,isBrowsedAudio;
	String albumName;
	private String message;
	ArrayList<File> files;
	File albumDir;
	private Display display;
	private Point screenSize;
	private int screenHeight;
	private int screenWidth;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_story);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		display = ((WindowManager) this.getBaseContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		screenSize = new Point();// declare point to store screen size
		try {
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;
		} catch (Exception e) {// fall back on deprecated methods
			// These older calls are used only when getSize throws.
			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}	
		
		// Both sides use the screen width, so the frame is a width × width square. Example: a 1080
		// × 1920 screen gives a 1080 × 1080 frame, centred.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                screenWidth, screenWidth);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		findViewById(R.id.outerLyt).setLayoutParams(layoutParams);
		files = new ArrayList<File>();
		database = new AlbumDatabase(this);
		// The intent must carry extras, or this line throws. The "position" extra is only read and
		// logged here.
		position = this.getIntent().getExtras().getInt("position");
		Log.i("check","position "+ position);
		albumName = this.getIntent().getStringExtra("albumName");
		albumInfo = database.getAlbumByName(albumName);
		Log.i("check","ab value"+ albumInfo);
		if(albumInfo != null)
		{
			albumName = albumInfo.getAlbumName();
			// Images are read from <external storage>/<app_name>/Albums/<albumName>. Slides follow
			// the import order, image1.jpg, image2.jpg, ... by the number in each name.
			albumDir  = new File(Environment.getExternalStorageDirectory(),  getString(R.string.app_name)+"/"+"Albums"+"/" +albumName);
			Log.i("al",""+albumName);
			Log.i("al",""+albumDir);

			// listFiles gives null when the folder is gone or cannot be read; then no slide is shown.
			File[] images = albumDir.listFiles();
			if (images != null) {
				for (File file : images) {
					files.add(file);
				}
			}
			Collections.sort(files, new Comparator<File>() {
				@Override
				public int compare(File first, File second) {
					// Sorting by number keeps image10 after image9. A plain name sort would put
					// image10 before image2.
					return Integer.compare(importNumber(first), importNumber(second));
				}
			});
			Log.i("al", ""+files);
		}

		slider = (SliderLayout) findViewById(R.id.slider);
		slider.setHorizontalGravity(Gravity.CENTER);
		slider.setVerticalGravity(Gravity.CENTER);

		if(albumInfo !=null)
		{
			// Uses the stored preset number as chosen in the transformer list, where position
			// equals the enum ordinal.
			slider.setPresetTransformer(albumInfo.getTransitionIndex());

		}else{
			slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		}
		// Each slide is shown for 3500 ms before the next transition.
		slider.setDuration(3500);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                screenWidth, screenWidth);
		layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		slider.setLayoutParams(layoutParams1);

		for (File file : files) {

			sliderView = new TextSliderView(this);
			sliderView.image(file);
			slider.addSlider(sliderView);
		}

		Log.i("tag", ""+files.size());
		player = new MediaPlayer();
		if(albumInfo !=null)
		{
			isBrowsedAudio =  albumInfo.getIsBrowsedAudio();

			// A flag of 1 marks a file picked from storage, which is played straight from its
			// path.
			if(isBrowsedAudio == 1)
			{
				try {
					player.setDataSource(albumInfo.getAudioPath());
					player.setLooping(true); // Set looping
					player.prepare();
					player.start();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}else{

				try {

					// Built-in tracks are packed inside the app, so the player needs the start
					// offset and length of the asset within the package, not just the descriptor.
					AssetFileDescriptor afd = getAssets().openFd(albumInfo.getAudioPath());
					FileDescriptor  fd = afd.getFileDescriptor();			
					player.setDataSource(fd, afd.getStartOffset(), afd.getLength());
					afd.close();
					player.setLooping(true); // Set looping
					player.prepare();
					player.start();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}else{

			try {

				// With no saved album, the second entry of CommonAssets.musicNames is played.
				AssetFileDescriptor afd = getAssets().openFd(CommonAssets.musicNames[1]);
				FileDescriptor  fd = afd.getFileDescriptor();			
				player.setDataSource(fd, afd.getStartOffset(), afd.getLength());
				afd.close();
				player.setLooping(true); // Set looping
				player.prepare();
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// With no album the caption is set to null, which leaves the text view empty.
		message = albumInfo != null ? albumInfo.getTextMsg() : null;
		EmojiconTextView msgTextView = (EmojiconTextView) findViewById(R.id.txtStringMsg);	
		msgTextView.setText(message);
	}


	private static int importNumber(File image) {
		// Removes every non-digit and parses what is left. For example, "image12.jpg" gives 12. A
		// file name with no digits, or with digits too large for an int, makes parseInt throw
		// NumberFormatException.
		return Integer.parseInt(image.getName().replaceAll("\\D", ""));
	}

	@Override
	protected void onResume() {
		super.onResume();
		slider.setGravity(Gravity.CENTER);

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// The player is released here only while it is playing. A stopped player is left for
		// onDestroy, which skips it when this line has already set it to null.
		if(player.isPlaying())
		{

			player.release();
			player =null;
		}
	}


	@Override
	protected void onPause() {
		super.onPause();


	}


	@Override
	public void onDestroy() {
		// The music is released however the screen closes: back, rotation or the system.
		if (player != null) {
			player.release();
			player = null;
		}
		super.onDestroy();

	}

	@Override
	protected void onStart() {		
		super.onStart();

	}


	@Override
	public void onStop() {
		super.onStop();

	}

}
