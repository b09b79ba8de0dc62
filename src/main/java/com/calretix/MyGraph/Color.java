/*
 * Shows a packaged HTML color picker in a full-window WebView, and returns the chosen color to
 * whichever of AddItem or AddGraph is open. The page calls setColor on the "android" bridge. That
 * call stores the color string in the static gColor field of each open screen and posts a message
 * to the setColor handler. The handler then runs on the main thread, calls each open screen's
 * setColor() and closes this activity through the static mThis.
 */
package com.calretix.MyGraph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

public class Color extends Activity {
	
	public static Color mThis ;
	public static WebView webView;
	public static String registrationID;
	MyDBHelper mDBHelper ;
	
	LinearLayout admobLayout;
	
	private static final String LOGTAG = "BannerTypeXML1";
	private AdView adMobView = null; 
	
	/** Called when the activity is first created. */
	@SuppressLint({ "ParserError", "NewApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// These flags let the picker appear over the lock screen, wake the display and keep it on
		// while the activity is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.color);
		
	    // The handler closes the activity through this static reference, so it must point at the
	    // current instance before the page can call back.
	    mThis =this;
		
		webView = (WebView) findViewById(R.id.webView1);
	    webView.setWebViewClient(new HelloWebViewClient());
	    WebChromeClient wwc = new WebChromeClient();
	    webView.setWebChromeClient(wwc);
	    webView.setWillNotCacheDrawing(true);
	  //웹뷰에서 자바스크립트실행가능
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setUseWideViewPort(false);
	    webView.getSettings().setBuiltInZoomControls(false);
	    webView.getSettings().setLoadsImagesAutomatically(true);
	    webView.getSettings().setDomStorageEnabled(true);
	    webView.getSettings().setAllowFileAccess(true);
	    
	    webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
		   
		//자바스크립트 -> 안드로이드
		final class JavaScriptExtention {
	        /**
	         * Without this annotation the method is not reachable from page script on newer
	         * platform levels; bridge calls arrive on a WebView worker thread, not the main
	         * thread.
	         */
	        @JavascriptInterface
	        public void setColor(String gColor) {
	            //안드로이드 함수 구현
	        	if(AddItem.mThis!=null){
	        		AddItem.gColor =gColor;
	        	}
	        	if(AddGraph.mThis!=null){
	        		AddGraph.gColor =gColor;
	        	}
	        	
	        	// The screens are updated and the activity is finished in the handler, not here,
	        	// because UI work must happen on the main thread.
	        	Message mesg = setColor.obtainMessage();
	    	 	setColor.sendMessage(mesg);
			}

		}
	    // Page script reaches setColor as window.android.setColor(...).
	    webView.addJavascriptInterface(new JavaScriptExtention(), "android");  
		    
	    
	    
	    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(Color.this);
		// The value is null when the key was never stored.
		registrationID = pref.getString("registrationID", null);
	    
		goUrl();
		
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		if (adMobView != null) {
			adMobView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there; it does the UI side of each setColor call.
	 */
	final Handler setColor = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			
			if (AddItem.mThis != null) {
				AddItem.setColor();
			}
			if (AddGraph.mThis != null) {
				AddGraph.setColor();
			}
			mThis.finish();
			
		}
	};
	
	class HelloWebViewClient extends WebViewClient {
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
		   // Returning true after loading the URL keeps every link inside this WebView instead of
		   // handing it to another app.
		   view.loadUrl(url);
		   return true;
		  }
		  //에러발생시 그냥 무시해버린다.
		  @Override
		  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    // Only a failing URL equal to this exact literal shows a toast; every other load error
		    // is silently dropped.
		    if(failingUrl.equals("에러 url")){
		    	Toast.makeText(getApplicationContext(), "Oh no! " + failingUrl, Toast.LENGTH_SHORT).show();
		    }		    
		  }
		}

	public static void goUrl() {
		// The page is read from the app's assets folder, which works because file access is
		// enabled above.
		webView.loadUrl("file:///android_asset/color.html");
	}
	
}
