/*
 * Runs MainList's ads: one banner in the layout and one interstitial that sits between a list tap
 * and opening a graph. initAd must run after MainList.mThis and its layout exist. It starts the
 * SDK, loads the interstitial behind a loading dialog, then loads the banner. showInterstitial
 * counts taps in the config table under "adCnt". It opens the graph at once on the first tap, or
 * whenever no ad is ready. Otherwise it shows the ad, and onAdClosed opens the graph afterwards.
 */
package com.calretix.MyGraph;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainListAd {

	public static final String LOGTAG = "BannerTypeXML1";
	/**
	 * Stays null until initAdmob runs. The lifecycle methods below check for null so they are
	 * harmless before that.
	 */
	static AdView adMobView;
	static LinearLayout admobLayout ;   
	
	private static final String LOG_TAG = "Interstitial==>>";
	
	
	private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	
	/**
	 * One reused instance. After each close it is loaded again for the next tap.
	 */
	private static InterstitialAd interstitialAd;
	
	public static void initAd() {
		
        MobileAds.initialize(MainList.mThis , "ca-app-pub-0000000000000000~0000000000") ;
        
        MainListAd.insertAdmobAd();
        
		// admobLayout must be set before initAdmob, which makes it visible.
		admobLayout = (LinearLayout)MainList.mThis.findViewById( R.id.admobLayout );
		
			initAdmob();
		
	}
	
	  public static void insertAdmobAd() {
		  // The loading dialog stays up until the first interstitial load succeeds or fails.
		  CDialog.showLoadingAd(
		  MainList.mThis	);
		  
		  interstitialAd = new  InterstitialAd(MainList.mThis);
		    interstitialAd.setAdUnitId(AD_UNIT_ID);
		    interstitialAd.setAdListener(new AdListener() {
		      @Override
		      public void onAdLoaded() { 
		    	  Log.d(LOG_TAG, "onAdLoaded");
		    	  CDialog.hideLoadingAd(); 
		      }
		      

		      @Override
		      public void onAdFailedToLoad(int errorCode) {
		        Log.d(LOG_TAG, "fail");
		        CDialog.hideLoadingAd();
		      }
		      

		      // The next ad is requested first, then the graph the user tapped is opened. That way
		      // closing the ad always leads on to the content.
		      @Override
		      public void onAdClosed() {
		    	  AdRequest adRequest = new AdRequest.Builder().build();
		          interstitialAd.loadAd(adRequest);
		    	  MainList.mThis.goContent();
		      }
		    });

		    AdRequest adRequest = new AdRequest.Builder().build();
		    interstitialAd.loadAd(adRequest);
		  }
		  
	  /**
	   * Example: with no stored count, the first tap stores 1, which is below 2, so the graph
	   * opens directly. The second tap stores 2 and shows the ad if one is loaded. The count keeps
	   * rising with every tap after that.
	   */
	  public  static void showInterstitial() 
	  {
		  SQLiteDatabase $db	= MainList.mDBHelper.getWritableDatabase() ;
		  String adCnt	= MainList.mDBHelper.getKeyData( $db ,  "adCnt"   )	 ;  
		  // A missing or empty count is treated as 0.
		  if( adCnt==null || adCnt.equals("")  ){ adCnt ="0" ;  }
		  int adCnti	= Integer.parseInt( adCnt );
		  adCnti++;
		  MainList.mDBHelper.putKeyData( $db , "adCnt", adCnti+"" ); 
		  $db.close();
	      if( adCnti < 2 ){
	    	  MainList.mThis.goContent();
	  	      }else{
	  	    	if ( MainListAd.interstitialAd  == null) {
	  	    		  MainList.mThis.goContent();
	  	    		  return;
	  			      }
	  			    // If the ad has not finished loading, the graph opens directly, so a tap
	  			    // always leads somewhere.
	  			    if ( MainListAd.interstitialAd .isLoaded()) {
	  			    	  MainListAd.interstitialAd .show();
	  			      } else {
	  			    	  MainList.mThis.goContent();
	  			         
	  			      }
	  	      }
		    
		  }
	
    
	   
	  public  static void AdDestroy() {
	        if( adMobView   != null ){ adMobView.destroy();}
	    }

	    public  static void AdmobPause()  {
	        if( adMobView   != null ){ adMobView.pause();}
	    }
	    
	    public  static void AdmobResume() {
	        if( adMobView   != null ){ adMobView.resume();}
	    }
	    
	    
	  	/**
	  	 * Expects admobLayout to be set and the adMobView view to exist in the current layout.
	  	 */
	  	public static void initAdmob()
		{
			
			admobLayout.setVisibility(View.VISIBLE);
			adMobView = (AdView)MainList.mThis.findViewById(R.id.adMobView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adMobView.loadAd(adRequest); 
		}
	    
}
