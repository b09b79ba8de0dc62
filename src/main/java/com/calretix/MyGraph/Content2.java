/*
 * Shows one saved graph in a full-screen WebView, with buttons to add an item, edit the graph,
 * share a screenshot or open a store search. onCreate builds the views and a JavaScript bridge,
 * then initJs copies the graph's row into Common and loads a.html. When that page finishes,
 * HelloWebViewClient writes the HTML from ContentH, whose last script calls chsel on the bridge.
 * chsel posts to handlerGraph, which reads the graph's items and feeds them to page functions
 * through javascript: URLs. The static mThis, webView, pID and mDBHelper are shared by the
 * handlers and ContentAd2, so onCreate sets them before any of these run.
 */
package com.calretix.MyGraph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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

public class Content2 extends Activity implements View.OnClickListener{
	public static String mKey, mValue;
	public static TextView tv1;
	public static WebView webView;
	/**
	 * Set in onCreate so ContentAd2 and the handlers can reach this activity; each new instance
	 * replaces it.
	 */
	public static Content2  mThis;
	static final int DIALOG_ID_APPS = 99;
	int mId;
	ImageView buttonAdd, buttonEdit, buttonShare, buttonApps;
	String gg;
	int nPos =0;
	/**
	 * Id of the shown graph, read from the "pID" extra, or -1 when the extra is absent; being
	 * static, it holds the value of the latest instance.
	 */
	static int pID = -1;
	/**
	 * Created in onCreate before initJs, which is its first user; handlerGraph opens and closes
	 * its own database through it as well.
	 */
	static MyDBHelper mDBHelper;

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

		// Must come before ContentAd2.initAd and initJs, both of which read mThis.
		mThis = this;
		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null,
				MyDBHelper.dbVer);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new HelloWebViewClient());
		WebChromeClient wcc = new WebChromeClient();
		webView.setWebChromeClient(wcc);
		webView.setWillNotCacheDrawing(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		// Bridge methods run on a WebView background thread, so each one only posts a message; the
		// Handlers were created on the main thread while the activity was built, so handleMessage
		// runs there and may touch views and start activities.
		final class JavaScriptExtention {
			@JavascriptInterface
			public void goAdd() {
				Message msg = handlerAddItem.obtainMessage();

				// send message
				handlerAddItem.sendMessage(msg);
			}
			@JavascriptInterface
			public void goModify() {
				Message msg = handlerAddGraph.obtainMessage();

				// send message
				handlerAddGraph.sendMessage(msg);
			}
			@JavascriptInterface
			public void chsel() {
				Message msg = handlerGraph.obtainMessage();

				// send message
				handlerGraph.sendMessage(msg);
			}
			@JavascriptInterface
			public void goParams(String pm) {
				
				
			}
		}
		// Exposed to page scripts as window.android; the script that ContentH appends calls
		// window.android.chsel().
		webView.addJavascriptInterface(
				new JavaScriptExtention(), "android");
		// Needs setContentView and the mThis assignment above, since it finds its views through
		// Content2.mThis.
		ContentAd2.initAd();
		initJs();
	}

	/**
	 * Copies the graph's title, type, axis titles, units and colours from its MyGraphList row into
	 * Common, where ContentH and handlerGraph read them, then loads the page; when no row matches
	 * pID, Common keeps the values it held before.
	 */
	public void initJs() {

		pID = mThis.getIntent().getIntExtra("pID", -1);
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		Cursor c1 = db.rawQuery("SELECT  *  FROM MyGraphList"
				+ " WHERE _id='" + pID + "'", null);
		if (c1.moveToNext()) {
			Common.gTitle = c1.getString(c1.getColumnIndex("gTitle"));
			Common.gType = c1.getInt(c1.getColumnIndex("gType"));
			Common.xTitle = c1.getString(c1.getColumnIndex("xTitle"));
			Common.yTitle = c1.getString(c1.getColumnIndex("yTitle"));
			Common.xUnit = c1.getString(c1.getColumnIndex("xUnit"));
			Common.yUnit = c1.getString(c1.getColumnIndex("yUnit"));
			Common.gColor = c1.getString(c1.getColumnIndex("gColor"));
			Common.bColor = c1.getString(c1.getColumnIndex("bColor"));
		}
		c1.close();
		db.close();
		goUrl();

	}

	/**
	 * Loading a.html starts the chain that ends in onPageFinished, which writes the generated
	 * page.
	 */
	public static void goUrl() {
		webView.loadUrl("file:///android_asset/a.html");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void end() {
		finish();
	}

	@Override
	public void onClick(View v) {
		// The add and edit buttons pass pID so the started screen works on the same graph, as the
		// page's goAdd and goModify calls also do through their handlers.
		switch (v.getId()) {
			case R.id.buttonAdd:
				Intent i2 = new Intent(mThis, AddItem.class);
				i2.putExtra("pID", pID);
				startActivityForResult(i2, 0);
				
				break;
			case R.id.buttonEdit:
				Intent i3 = new Intent(mThis, AddGraph.class);
				i3.putExtra("pID", pID);
				startActivityForResult(i3, 0);
				
				break;
				
			case R.id.buttonShare:
				goShare();
				break;
			case R.id.buttonApps:
				createDialog(DIALOG_ID_APPS).show();
				break;

		}

	}
	/**
	 * Target of the page's goAdd call; does what the add button does.
	 */
	final Handler handlerAddItem = new Handler() {
		public void handleMessage(Message msg) {
			Intent i2 = new Intent(Content2.mThis, AddItem.class);
			i2.putExtra("pID", Content2.pID);
			startActivityForResult(i2, 0);
			
		}

	};
	/**
	 * Target of the page's goModify call; does what the edit button does.
	 */
	final Handler handlerAddGraph = new Handler() {
		public void handleMessage(Message msg) {
			Intent i2 = new Intent(Content2.mThis, AddGraph.class);
			i2.putExtra("pID", Content2.pID);
			startActivityForResult(i2, 0);
			
		}

	};
	/**
	 * Draws the WebView's current contents into a bitmap of its size, stores it in the media store
	 * and offers it through a share chooser.
	 */
	final Handler handlerShare = new Handler() {
		public void handleMessage(Message msg) {

			Bitmap bitmap = Bitmap.createBitmap(webView.getWidth(),
					webView.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			webView.draw(canvas);

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/,
					bytes);

			
			// Returns the stored image's content URI as a string, which becomes the EXTRA_STREAM
			// of the share intent.
			String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null);
			// insertImage gives null when the image can't be stored, for example without the
			// storage permission; then there is nothing to share.
			if (path == null) {
				CDialog.hideLoading();
				Toast.makeText(getApplicationContext(), "The image could not be saved.", Toast.LENGTH_SHORT).show();
				return;
			}
			Uri screenshotUri = Uri.parse(path);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("image/*");
			sharingIntent.addCategory(Intent.CATEGORY_DEFAULT);
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			startActivity(Intent.createChooser(sharingIntent, null));
			// Once the image is stored, the loading dialog shown by goShare is hidden only after
			// the chooser has been started.
			CDialog.hideLoading();
		}

	};

	/**
	 * Shows the loading dialog, then after 100 ms posts to handlerShare so the capture runs on the
	 * main thread while the dialog is up; handlerShare hides the dialog on both of its exits.
	 */
	public void goShare() {
		CDialog.showLoading(mThis);
		final Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			// 타이머가 실행할 내용기입
			public void run() {
				try {
					Message msg = handlerShare.obtainMessage();
					handlerShare.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The timer's one task is done, so its thread ends.
				timer.cancel();
			}
		};
		// 두번째 값 (밀리세컨)초 후에 실행
		timer.schedule(timerTask, 100);
	}

	/**
	 * Only DIALOG_ID_APPS gets a title, message and buttons; any other id yields an empty dialog.
	 */
	protected Dialog createDialog(int id) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		

		if (id == DIALOG_ID_APPS) {
			builder.setTitle("Notice");
			builder.setMessage("Google Play : Developer's Apps");
			builder.setPositiveButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}

					});
			// The button labelled OK opens the store search, while the one labelled Cancel only
			// closes the dialog.
			builder.setNegativeButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri
									.parse("market://search?q=pub:CALRETIX"));
							startActivity(intent);
						}
					});
		}
		return builder.create();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// No items are added, so the menu stays empty.
		return true;
	}

	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same WebView instead of handing it to another app;
			// returning true tells WebView the load is already handled.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Only a failing URL equal to this exact literal shows a toast; every other load error
			// is ignored.
			if (failingUrl.equals("에러 url")) {
				Toast.makeText(getApplicationContext(), "Oh no! " + failingUrl,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// document.write after the load replaces the page with ContentH's HTML, which ends in
			// the script that calls chsel and so fills the chart.
			webView.loadUrl("javascript:document.write(\"" + ContentH.getH()+ "\")");
			
		}
	}
	/**
	 * Runs after the page calls chsel: first reads the sum, max and min of the graph's non-deleted
	 * yVal values, then walks its items in xSeq order; type 2 fills page arrays and draws once
	 * with setGraph, other types add one entry per item with addList.
	 */
	final Handler handlerGraph = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			SQLiteDatabase db = mDBHelper.getWritableDatabase();
			// The value range (max - min) scales bars when gType is 1.
			double sum = 0, max = 0, min = 0, range = 0;
			Cursor c2 = db
					.rawQuery("SELECT  sum(yVal) sumY , max(yVal) maxY , min(yVal)  minY "
							+ " FROM MyGraphItem"
							+ " WHERE pid ='" + pID + "' and   delYn ='N' ",
							null);
			// The aggregate query yields one row, so this loop sets the totals once.
			while (c2.moveToNext()) {
				sum = c2.getDouble(0);
				max = c2.getDouble(1);
				min = c2.getDouble(2);
				range = max - min;

			}

			c2.close();

			c2 = db
					.rawQuery("SELECT *  FROM MyGraphItem  WHERE pid ='"
							+ pID
							+ "' and  delYn ='N' order by xSeq  ", null);
			// Starts from empty arrays so setYValue and setXValue fill them from index 0 on every
			// run.
			webView.loadUrl("javascript:yValue=new Array();");
			webView.loadUrl("javascript:xValue=new Array();");
			int nCount =0;
			while (c2.moveToNext()) {

				String xVal = c2.getString(c2.getColumnIndex("xVal"));
				String yVal = c2.getString(c2.getColumnIndex("yVal"));
				String iColor = "" + c2.getString(c2.getColumnIndex("iColor"));
				double per = 0 ;
				if( Common.gType == 1){
					 // Position within the range, truncated to one decimal. For example, yVal 30,
					 // min 10, max 50 gives (20/40)*1000 = 500, which becomes 50.0. When all
					 // values are equal, range is 0 and per is NaN.
					 per = (int) (((  Double.valueOf(yVal) - min) / range) * 100 * 10) / 10.0;
				}else{
					 // Share of the total, truncated to one decimal: yVal 25 with sum 200 gives
					 // (int)125 / 10.0 = 12.5.
					 per = (int) (((  Double.valueOf(yVal)  ) / sum) * 100 * 10) / 10.0;
				}
				// Height of the empty part above the bar; per 12.5 gives 87.5.
				double invper = 100 - per;
				
				if( Common.gType == 2 ){
					// yVal goes in as a bare number literal, while xVal and iColor go through
					// jsText.
					webView.loadUrl("javascript:" + "setYValue("+nCount+"," + yVal +  ");");
					webView.loadUrl("javascript:" + "setXValue("+nCount+",'" + jsText(xVal) +  "');");
					webView.loadUrl("javascript:" + "setArrColor("+nCount+",'" + jsText(iColor) +  "');");
				}
				// Values are first HTML-escaped for the page and then JS-escaped for the
				// single-quoted literals of the call.
				if( Common.gType != 2 )
					webView.loadUrl("javascript:addList( " + (   nCount)
							+ " ,'"
							+ jsText(ContentH.htmlText(xVal)) + "','" + jsText(ContentH.htmlText(iColor)) + "','" + jsText(ContentH.htmlText(yVal)) + "','" + per
							+ "','" + invper + "');");
				
				nCount++;

			}
			if( Common.gType == 2 ){
				webView.loadUrl("javascript:" + "setGraph();");
			}
			c2.close();
			db.close();
		}
	};

	static String jsText(String s) {
		String v = String.valueOf(s);
		StringBuilder b = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if (Character.isLetterOrDigit(c)) {
				b.append(c);
			} else {
				b.append(String.format("\\u%04x", (int) c));
			}
		}
		return b.toString();
	}
	

}
