/*
 * Splash screen that slides two title lines in from opposite sides, then after splashDelayMs (4000
 * ms) opens MainActivity, shows an interstitial and finishes itself. The delayed start is posted
 * on a Handler and cancelled in onDestroy. onResume asks AdManager to load an interstitial, so
 * loading begins before the timer fires.
 */
package com.norlanor.SlideshowMak;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

public class LoadingActivity extends Activity {
	private static int splashDelayMs = 4000;
	private Animation leftAnimation;
	private Animation rightAnimation;
	private TextView titleText, subtitleText;
	AdManager adManager;
	/**
	 * Created when the activity is constructed on the main thread, so openMainScreen runs on the
	 * UI thread.
	 */
	private Handler splashHandler = new Handler();
	private Runnable openMainScreen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loading);
        adManager = new AdManager(LoadingActivity.this);
		leftAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left);
		rightAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right);
		titleText = (TextView) this.findViewById(R.id.t1);
		subtitleText = (TextView) this.findViewById(R.id.t2);

		titleText.startAnimation(leftAnimation);
		subtitleText.startAnimation(rightAnimation);
		// The runnable is removed in onDestroy, so MainActivity does not start after the delay
		// once the user has left the splash early.
		openMainScreen = new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(LoadingActivity.this,
						MainActivity.class);
				LoadingActivity.this.startActivity(mainIntent);
                adManager.showInterstitial();
				// Finishing takes the splash off the back stack, so pressing back in MainActivity
				// does not return here.
				LoadingActivity.this.finish();
			}
		};
		splashHandler.postDelayed(openMainScreen, splashDelayMs);

	}

	@Override
	protected void onResume() {
		super.onResume();
	    adManager.loadInterstitial();


	}

	@Override
	protected void onDestroy() {
		splashHandler.removeCallbacks(openMainScreen);
		super.onDestroy();
	}
}
