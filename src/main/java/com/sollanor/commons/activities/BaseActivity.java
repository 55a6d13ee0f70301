package com.sollanor.commons.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.sollanor.commons.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Base of the app's screens: keeps the screen's context in ctx and shows interstitial ads.
 */
public class BaseActivity extends Activity {
	protected Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set right after super.onCreate so that subclasses' onCreate code and click handlers can
		// use ctx.
		ctx = this;
	}

	/** Loads an interstitial for interstetial_id and shows it once it has loaded. */
	public void showInterstitials() {
		// Each call loads a fresh ad.
		final InterstitialAd interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.interstetial_id));
		// The ad is shown only on load. If loading fails, nothing appears and the screen goes on
		// as before.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitial.show();
			}
		});
		interstitial.loadAd(new AdRequest.Builder().build());
	}
}
