/*
 * Drives the banner ad in AddItem's layout through static state. initAd finds the ad container and
 * the ad view through AddItem.mThis and loads an ad. AddItem's lifecycle methods forward destroy,
 * pause and resume here, and each of these is skipped while no ad view has been found.
 */
package com.calretix.MyGraph;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AddItemAd {

	public static final String LOGTAG = "BannerTypeXML1";

	static LinearLayout admobLayout; // Admob
	static AdView adMobView; // Admob

	public static void initAd() {
		admobLayout = (LinearLayout) AddItem.mThis.findViewById(R.id.admobLayout);
		initAdmob();
	}

	public static void AdDestroy() {
		if (adMobView != null)
			adMobView.destroy();
	}

	public static void AdmobPause() {
		if (adMobView != null)
			adMobView.pause();
	}

	public static void AdmobResume() {
		if (adMobView != null)
			adMobView.resume();
	}

	public static void initAdmob() {
		admobLayout.setVisibility(View.VISIBLE);
		adMobView = (AdView) AddItem.mThis.findViewById(R.id.adMobView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adMobView.loadAd(adRequest);
	}
}
