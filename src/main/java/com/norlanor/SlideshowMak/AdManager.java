package com.norlanor.SlideshowMak;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Wraps one interstitial ad and keeps it loading in the background.
 */
public final class AdManager {

	private InterstitialAd interstitialAd;
	AdRequest adRequest;

	// Creates an interstitial ad and starts loading it.
	@SuppressWarnings("deprecation")
	public AdManager(Context context) {
		// A single request is built once and reused for every load.
		adRequest = new AdRequest.Builder().build();
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId(context.getString(R.string.ADMOB_INTRESTITIAL_ADUNIT_ID));
		interstitialAd.loadAd(adRequest);
	}

	public void loadInterstitial() {		
		interstitialAd.loadAd(adRequest);
	}
	//Shows the interstitial, then loads the next one. 
	public void showInterstitial() {
		interstitialAd.show();
		 loadInterstitial();
	}	

}
