/*
 * Shows the banner ad of Content2: initAd finds the ad layout through Content2.mThis, and
 * initAdmob makes it visible and loads a new AdRequest into its AdView.
 */
package com.calretix.MyGraph;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ContentAd2 {
	public static final String LOGTAG = "BannerTypeXML1";
	static AdView adMobView;
	static LinearLayout admobLayout;

	/**
	 * Content2.onCreate calls this after setContentView and after setting mThis, which the lookups
	 * here need.
	 */
	public static void initAd() {
		admobLayout = (LinearLayout) Content2.mThis
				.findViewById(R.id.admobLayout);
		initAdmob();
	}

	

	public static void AdDestroy() {
		
		// This and the pause and resume methods do nothing until initAdmob has set adMobView.
		if( adMobView != null )
			adMobView.destroy();
	}

	public static void AdmobPause() {
		
		if( adMobView != null )
			adMobView.pause();
		
	}
	public static void AdmobResume() {
		
		if( adMobView != null )
			adMobView.resume();
		
	}
	
	public static void initAdmob() {
		admobLayout.setVisibility(View.VISIBLE);
		adMobView = (AdView) Content2.mThis.findViewById(R.id.adMobView);
		AdRequest adRequest = new AdRequest.Builder().build();

		adMobView.loadAd(adRequest);
		
	}
}
