/*
 * Stand-in for the ad library's start-up call (play-services-ads is not served here); it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	public static void initialize(Context context, String appId) { }
}
