/*
 * Stand-in for the ad library's interstitial (play-services-ads is not served here).
 * No network: loadAd reports onAdLoaded at once, and show reports onAdClosed at once;
 * after a show it is not loaded until the next loadAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener listener = new AdListener() { };
	private boolean loaded = false;

	public InterstitialAd(Context context) { }

	public void setAdUnitId(String adUnitId) { }

	public void setAdListener(AdListener adListener) {
		listener = adListener;
	}

	/**
	 * Loaded at once, unlike the real network load.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		listener.onAdClosed();
	}
}
