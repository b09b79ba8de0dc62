/*
 * Stand-in for the ad library's request (play-services-ads is not served here).
 * It carries nothing: no network is asked.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
