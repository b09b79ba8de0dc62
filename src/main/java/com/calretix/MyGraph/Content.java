/*
 * Shows one saved graph, chosen by the "pID" intent extra, as a local HTML page in a WebView, and
 * lets the user add items, edit the graph or share a picture of it. initJs reads the graph's
 * settings from MyGraphList into the static Common fields and then loads the page. The page calls
 * back through the "android" bridge. chsel makes handlerGraph read that graph's MyGraphItem rows
 * and push them into page arrays with javascript: URLs, while goAdd and goModify open AddItem and
 * AddGraph. Bridge calls and the share timer post to Handlers, so all WebView and UI work stays on
 * the main thread.
 */
package com.calretix.MyGraph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;

public class Content extends Activity implements View.OnClickListener {
	
	/**
	 * The graph id is -1 until initJs reads the intent extra, and -1 is also what it gets when the
	 * extra is missing.
	 */
	static int pID = -1;
	public static Content mThis;
	static MyDBHelper mDBHelper;
	public static WebView webView;
	public static TextView tv1;	
	public static String mValue ;
	public static String mKey;
	int mId;
	int nPos =0;
	String gg;
	ImageView buttonApps;
	ImageView buttonAdd;
	ImageView buttonEdit;
	ImageView buttonShare;
	
	/**
	 * Each handler is created on the main thread, so work posted to it from a bridge or timer
	 * thread runs there.
	 */
	final Handler handlerAddGraph = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent i = new Intent(mThis, AddGraph.class);
			i.putExtra("pID", pID);
			startActivityForResult(i, 0);
		}
	};

	final Handler handlerAddItem = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent i = new Intent(mThis, AddItem.class);
			i.putExtra("pID", pID);
			startActivityForResult(i, 0);
		}
	};

	
	final Handler handlerGraph = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			String sQuery = " SELECT "
					+ " sum(yVal) sumY "
					+ ", max(yVal) maxY "
					+ ", min(yVal)  minY "
					+ "  FROM MyGraphItem " 
					+ " WHERE pid ='"+pID+"' and   delYn ='N' ";
			// The aggregate query yields one row, so the loop below sets the sum, max, min and
			// range once.
			Cursor c1 = db.rawQuery(sQuery, null);
			double nSum= 0,nMax=0,nMin =0, nRange = 0;
			while (c1.moveToNext()) {
				nSum = c1.getDouble(0);
				nMax = c1.getDouble(1);
				nMin = c1.getDouble(2);
				nRange = nMax-nMin;
			}
			c1.close();
			
			int i = 0;
			
			sQuery = 
					" SELECT * "
					+ " FROM MyGraphItem "
					+ " WHERE pid ='" + pID + "' and  delYn ='N' order by xSeq  ";
			
			Cursor c2 = db.rawQuery(sQuery, null);
			
			// The page arrays are reset first, so a repeated chsel call rebuilds the graph rather
			// than appending to the old values.
			webView.loadUrl("javascript:yValue=new Array();");
			webView.loadUrl("javascript:xValue=new Array();");
			while (c2.moveToNext()) {
				String xVal = c2.getString(c2.getColumnIndex("xVal"));
				String yVal = c2.getString(c2.getColumnIndex("yVal"));
				// Concatenating with an empty string turns a null column into the text "null".
				String iColor = "" + c2.getString(c2.getColumnIndex("iColor"));
				               
				//웹에 쏴주기
				
				
				double nPerSet  =0, nPer =0; String nPer2="";
				// Type 1 puts each value on the min-to-max range: with min 10, max 50 and yVal 30
				// the result is (30-10)/40*100 = 50. Other types give its share of the total: yVal
				// 20 of a sum of 80 gives 25.
				if(Common.gType ==1){
					nPerSet  = 100;
					nPer = (Double.valueOf(yVal) -nMin )/nRange*100;
				}else{
					nPerSet  = 100;
					nPer = (Double.valueOf(yVal) )/nSum*100;
				}
				
				// This keeps one decimal by truncation, not rounding: 33.37 becomes 333.7, then
				// 333, then 33.3. nPer2 is the rest of 100.
				nPer = (int)(nPer*10);
				nPer = nPer/10;
				nPer2 = ""+(nPerSet-nPer);

				// Type 2 fills the page arrays index by index and draws once with setGraph after
				// the loop. Other types add one list row per item through addList.
				if(Common.gType ==2){// 막대 그래프 일때
					webView.loadUrl("javascript:setYValue("+i+","+yVal+");");
					// Text values go inside single-quoted JS literals, so they pass through
					// jsEscape. yVal is written unquoted as a number for setYValue and inside
					// quotes for addList.
					webView.loadUrl("javascript:setXValue("+i+",'"+jsEscape(xVal)+"');");
					
					webView.loadUrl("javascript:setArrColor("+i+",'"+jsEscape(iColor)+"');");
					}
				
				if(Common.gType !=2)
					webView.loadUrl("javascript:addList( " 
					+ i + " " 
					+ ",'" + jsEscape(xVal) + "'"
					+ ",'" + jsEscape(iColor) + "'"
					+ ",'" + yVal + "'"
					+ ",'" + nPer
					+ "','" + nPer2
					+ "');");
				// The index follows xSeq order, so page positions match the stored sequence.
				i++;
			}
			
			if(Common.gType ==2){// 막대 그래프 일때
				webView.loadUrl("javascript:setGraph();");
				
			}
			
			c2.close();
			db.close();
		}
	};
	
	
	
	
	final Handler handlerShare = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The bitmap matches the WebView's current size, and drawing into it captures what is
			// on screen now.
			Bitmap b = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			webView.draw(c);
			ByteArrayOutputStream bs = new ByteArrayOutputStream();
			b.compress(Bitmap.CompressFormat.PNG, 0, bs);
			
			// This stores the bitmap in the shared image store and returns a content URI string
			// for the new image.
			String sPath = MediaStore.Images.Media.insertImage(getContentResolver(), b, "title", null);
			// insertImage gives null when the image can't be stored, for example without the
			// storage permission; then there is nothing to share.
			if (sPath == null) {
				CDialog.hideLoading();
				Toast.makeText(getApplicationContext(), "The image could not be saved.", Toast.LENGTH_SHORT).show();
				return;
			}
			Uri uri = Uri.parse(sPath);
			// 공유부분 시작
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			Intent chooser = Intent.createChooser(intent, null);
			startActivity(chooser);

			// The loading dialog opened by goShare is closed on both the success and the failure
			// path.
			CDialog.hideLoading();

		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.content);
		
        buttonApps = (ImageView) findViewById(R.id.buttonApps);
        buttonApps.setOnClickListener(this);

        buttonAdd = (ImageView) findViewById(R.id.buttonAdd);
        buttonAdd.setOnClickListener(this);
        
        buttonEdit = (ImageView) findViewById(R.id.buttonEdit);
        buttonEdit.setOnClickListener(this);
        
        buttonShare = (ImageView) findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(this);
        
        // mThis must be set before the database helper and initJs, both of which use it.
        mThis = this;
		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null,
				MyDBHelper.dbVer);
		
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
	    
//	  자바스크립트 -> 안드로이드
	    final class JavaScriptExtention {
	        @JavascriptInterface
	        public void goAdd() {
	            //안드로이드 함수 구현
	        	Message mesg = handlerAddItem.obtainMessage();
	    	 	handlerAddItem.sendMessage(mesg);
			}

	        @JavascriptInterface
	        public void goModify() {
	            //안드로이드 함수 구현
	        	Message mesg = handlerAddGraph.obtainMessage();
	    	 	handlerAddGraph.sendMessage(mesg);
			}
	       
	        @JavascriptInterface
	        public void chsel() {
	            //안드로이드 함수 구현
	        	Message mesg = handlerGraph.obtainMessage();
	    	 	handlerGraph.sendMessage(mesg);
			}
	        
	        @JavascriptInterface
	        public void goParams(String str) {
			}	        
	    }
	    webView.addJavascriptInterface(new JavaScriptExtention(), "android");  
	   
	    ContentAd.initAd();
	    // initJs runs after the bridge is registered, so the page it loads can call "android" as
	    // soon as it starts.
	    initJs();
	   
	}
	
	public void initJs(){
		pID = mThis.getIntent().getIntExtra("pID", -1);
		
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		
		String sql = "SELECT  *  FROM MyGraphList WHERE _id='" + pID + "'";
		Cursor c = db.rawQuery(sql, null);
		// Only the first matching row is read; if none match, Common keeps whatever values it held
		// before.
		if (c.moveToNext()) {
			Common.gTitle    = c.getString(c.getColumnIndex("gTitle"));
			Common.gType     = c.getInt(c.getColumnIndex("gType"));
			Common.xTitle    = c.getString(c.getColumnIndex("xTitle"));
			Common.yTitle    = c.getString(c.getColumnIndex("yTitle"));
			Common.xUnit     = c.getString(c.getColumnIndex("xUnit"));
			Common.yUnit     = c.getString(c.getColumnIndex("yUnit"));
			Common.gColor    = c.getString(c.getColumnIndex("gColor"));
			Common.bColor    = c.getString(c.getColumnIndex("bColor"));
		}
		
		c.close();
		db.close();
		// The page is loaded only after the Common fields are filled from the database.
		goUrl();
	}
	
	public static void goUrl() {
		webView.loadUrl("file:///android_asset/a.html");
	}
	
	// 자바스크립트 문자열 안에 넣을 값 이스케이프
	static String jsEscape(String s) {
		// Backslashes are doubled first so the escapes added afterwards are not doubled again; for
		// example it's becomes it\'s. A null input becomes the text "null".
		return String.valueOf(s).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void end() {
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonApps: {
			// The dialog is built fresh on every tap rather than through the managed-dialog
			// callbacks.
			createDialog(DIALOG_ID_APPS).show();
			break;
		}
		case R.id.buttonAdd: {
			Intent i = new Intent(mThis, AddItem.class);
			i.putExtra("pID", pID);
			startActivityForResult(i, 0);
			break;
		}
		case R.id.buttonEdit: {
			Intent i = new Intent(mThis, AddGraph.class);
			i.putExtra("pID", pID);
			startActivityForResult(i, 0);
			break;
		}
		case R.id.buttonShare: {
			goShare();
			break;
		}
		default:
			break;
		}
	}
    
    public void goShare() {
    	CDialog.showLoading(mThis);
		// The capture is done 100 ms later on the timer thread, which posts to handlerShare so the
		// drawing happens on the main thread.
		final Timer mTimer = new Timer();
		TimerTask mTask = new TimerTask() {
			@Override
			public void run() {
				try {
					Message mesg = Content.this.handlerShare.obtainMessage();
				 	Content.this.handlerShare.sendMessage(mesg);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The timer's one task is done, so its thread ends.
				mTimer.cancel();
			}
		};
		mTimer.schedule(mTask, 100);
	}
	
	 static final int DIALOG_ID_APPS = 99;
	   
	   protected Dialog createDialog(int id) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // Only DIALOG_ID_APPS gets a title, message and buttons; any other id yields an empty
	    // dialog.
	    if(id == DIALOG_ID_APPS){
	      builder.setTitle("Notice");
	      builder.setMessage("Google Play : Developer's Apps");
       
	      // The positive button is labelled "Cancel" and only dismisses the dialog; the negative
	      // "OK" button opens the store search.
	      builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
	       public void onClick(DialogInterface dialog, int whichButton) {
	        dialog.cancel();
	       }
	      });
       
	      builder.setNegativeButton("OK" , new DialogInterface.OnClickListener() {
	       public void onClick(DialogInterface dialog, int whichButton) {
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse("market://search?q=pub:CALRETIX"));
	        startActivity(intent);
	       }
	      });
	     }
	     return builder.create();
	   }
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
	 	// Returning true with no items added shows an empty options menu.
	 	return true;
	 }
	
	class HelloWebViewClient extends WebViewClient {
		  @Override
		  public boolean shouldOverrideUrlLoading(WebView view, String url) {
		   view.loadUrl(url);
		   return true;
		  }
		  //에러발생시 그냥 무시해버린다.
		  @Override
		  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		    if(failingUrl.equals("에러 url")){
		    	Toast.makeText(getApplicationContext(), "Oh no! " + failingUrl, Toast.LENGTH_SHORT).show();
		    }		    
		  }
		  @Override
		   public void onPageFinished(WebView view, String url) {
		      super.onPageFinished(view, url);
		      // This runs after every page finishes loading, including a.html, and writes the
		      // string from ContentH.getH() into the document.
		      webView.loadUrl("javascript:document.write(\""+ContentH.getH()+"\")");
		   }
		}
}
