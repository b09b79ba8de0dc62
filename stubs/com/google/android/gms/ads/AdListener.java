/*
 * Stand-in for the ad library's listener (play-services-ads is not served here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() { }

	public void onAdFailedToLoad(int errorCode) { }

	public void onAdClosed() { }
}
