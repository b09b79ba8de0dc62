/*
 * Shows and edits the data points (MyGraphItem rows) of one graph inside a WebView that runs a
 * local HTML page. Java calls page functions through javascript: URLs, and the page calls the
 * JavaScriptExtention methods registered as "android". Those methods run on a WebView thread, so
 * each one stores its arguments in a field or a Bundle and posts to a Handler, which does the work
 * on the main thread. After each page load, onPageFinished writes markup into the page, and then
 * initJs sends every live item for pID followed by initList. Deleting an item only sets its delYN
 * to 'Y'.
 */
package com.calretix.MyGraph;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class AddItem extends Activity {

	static AddItem mThis;
	public static WebView webView1;
	MyDBHelper mDBHelper;
	static String gColor;
	/**
	 * delId carries the item id from anDelItem to the OK button of the delete dialog.
	 */
	String gMemo="" , delId = "";

	/**
	 * Graph whose items are shown; -1 if the intent has no "pID" extra.
	 */
	int pID = -1;

	String sAlert = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.additem);
		mThis = this;

		// AddItemAd finds its views through AddItem.mThis, so mThis must be assigned before this
		// call.
		AddItemAd.initAd();

		pID = mThis.getIntent().getIntExtra("pID", -1);

		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

		initWebView();
	}

	@Override
	public void onDestroy() {
		AddItemAd.AdDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		AddItemAd.AdmobPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		AddItemAd.AdmobResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void initJs() {

		String gItemId, gItemSeq, gItemMemo, gItemColor;
		String gItemX, gItemY;

		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Returns this graph's rows with delYN 'N', ordered by xSeq, with ties broken by _id.
		Cursor c = db.rawQuery("SELECT *  FROM MyGraphItem WHERE pid ='" + pID
						+ "' and delYN ='N' order by xSeq ,_id  ", null);
		while (c.moveToNext()) {

			// Each row becomes one addArrayItem call, with every value wrapped in single quotes
			// inside the script.
			gItemId = c.getString(c.getColumnIndex("_id")) + "";
			gItemSeq = c.getInt(c.getColumnIndex("xSeq")) + "";
			gItemX = c.getString(c.getColumnIndex("xVal"));
			gItemY = c.getString(c.getColumnIndex("yVal"));
			gItemMemo = c.getString(c.getColumnIndex("comment")) + "";
			gItemColor = c.getString(c.getColumnIndex("iColor")) + "";

			webView1.loadUrl("javascript:addArrayItem( '" + gItemId + "', '"
					+ gItemSeq + "' ," + "'" + gItemX + "'  , '" + gItemY
					+ "'   , '" + gItemMemo + "'  , '" + gItemColor + "'   );");

		}

		c.close();
		db.close();

		// Called once after all rows have been queued, so the page builds its list from the
		// complete array.
		webView1.loadUrl("javascript:initList();");

	}

	// 색 셋팅
	public static void setColor() {
		// Hands the static gColor to the page's setColor, so gColor must be set before this call.
		webView1.loadUrl("javascript:setColor('" + gColor + "');");
	}

	// 자바script 
	final class JavaScriptExtention {

		@JavascriptInterface
		public void goParams(String a) { }

		@JavascriptInterface
		public void anDelItem(String delItemId) {
			delId = delItemId;
			Message message = anDelItem.obtainMessage();
			anDelItem.sendMessage(message);
		}


		
		@JavascriptInterface
		public void anAlert(String text) {
			sAlert = text ;
			Message message = anAlert.obtainMessage();
			anAlert.sendMessage(message);
		}

		@JavascriptInterface
		public void anCancel() {
			Message message = anCancel.obtainMessage();
			anCancel.sendMessage(message);
		}

		@JavascriptInterface
		public void popColor() {
			Message message = anPopColor.obtainMessage();
			anPopColor.sendMessage(message);
		}

		@JavascriptInterface
		public void anSaveItem(String id, String seq, String x, String y, String color) {
			Message message = anSaveItem.obtainMessage();
			 
			 Bundle bundle = new Bundle();
			   bundle.putString("gItemId", id );
			   bundle.putString("gItemSeq", seq );
			   bundle.putString("gItemColor", color);
			   bundle.putString("gItemX", x);
			   bundle.putString("gItemY", y );
			   message.setData(bundle);
			
			anSaveItem.sendMessage(message);
		}

	} // class end

	/**
	 * Posted from onPageFinished, so item loading runs as its own message after the markup script
	 * has been queued.
	 */
	final Handler handlerInitJs = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initJs();
		}
	};

	final Handler handlerEditItem = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			

		}

	};

	final Handler anCancel = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			end2();
		}

	};

	final Handler anDelItem = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			createDialog(2).show();
		}

	};
	final Handler anAlert = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(), sAlert, Toast.LENGTH_SHORT)
					.show();

		}

	};
	final Handler anPopColor = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// CLEAR_TOP and SINGLE_TOP reuse an existing Color activity at the top of the stack
			// instead of stacking another copy.
			Intent intent = new Intent(mThis, Color.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		}

	};
	final Handler anSaveItem = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			
			Bundle item = msg.getData();
			

			SQLiteDatabase db = mDBHelper.getWritableDatabase();

			// No id means insert a new live row for pID. Otherwise the row with that id is updated
			// with bound arguments; its pid and delYN stay unchanged.
			if ( item.getString("gItemId") ==  null || item.getString("gItemId").equals(""))
			{
				db.execSQL("insert into  MyGraphItem  "
						+ " (   pid , xVal , yVal , "
						+ " iColor, xSeq , delYN)" + " values " + " (  "
						+ pID + ","
						+ "'" + item.getString("gItemX").replaceAll("'", "`") + "',"
						+ "'" + item.getString("gItemY").replaceAll("'", "`") + "', "						
						+ "'" + item.getString("gItemColor").replaceAll( "'", "`") + "', "
						+ "'" + item.getString("gItemSeq").replaceAll("'", "`") + "', "
						+ "'N')");
			}
			else
			{ 
				db.execSQL("update  MyGraphItem "
						+ " set xVal= ?,"
						+ "	    yVal= ?,"
						+ "		iColor = ?,"
						+ "		xSeq = ?"
						+ " where _id = ? ",
						new Object[] {
								item.getString("gItemX").replaceAll("'", "`"),
								item.getString("gItemY").replaceAll("'", "`"),
								item.getString("gItemColor").replaceAll("'", "`"),
								item.getString("gItemSeq").replaceAll("'", "`"),
								item.getString("gItemId") });
				 
			}

			db.close();

		}

	};

	public void end() {
		finish();

	}

	/**
	 * Refreshes the open content screens before finishing, so they show the edited items.
	 */
	public void end2() {
		if (Content.mThis != null)
			Content.mThis.initJs();
		if (Content2.mThis != null)
			Content2.mThis.initJs();

		finish();

	}

	protected Dialog createDialog(int dialogId) {

		AlertDialog.Builder ad = new AlertDialog.Builder(this);

		if (dialogId == 2) {
			ad.setTitle("Notice");
			ad.setMessage(getResources().getString(R.string.s1));
			ad.setPositiveButton(getResources().getString(R.string.bOk),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							SQLiteDatabase db = mDBHelper
									.getWritableDatabase();
							// Soft delete: the row stays in the table, but initJs filters it out
							// through delYN = 'N'.
							db.execSQL("update  MyGraphItem " + " set delYN ='Y'  "
									+ " where _id = ?;", new Object[] { delId });
							db.close();

							// 보여주는 리스트에서 지움.
							webView1.loadUrl("javascript:addDel(document.all.btn_"
									+ delId + ")");

						}
					});

			ad.setNegativeButton(getResources().getString(R.string.bCancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

		}
		return ad.create();

	}// end dialog

	 
	// 웹뷰 셋팅
	public void initWebView() {
		webView1 = (WebView) findViewById(R.id.webView1);
		webView1.setWebViewClient(new HelloWebViewClient());

		WebChromeClient mWebChromeClient = new WebChromeClient();
		webView1.setWebChromeClient(mWebChromeClient);

		webView1.setWillNotCacheDrawing(true);

		webView1.getSettings().setJavaScriptEnabled(true);
		webView1.getSettings().setUseWideViewPort(false);
		webView1.getSettings().setBuiltInZoomControls(false);
		webView1.getSettings().setLoadsImagesAutomatically(true);

		webView1.getSettings().setDomStorageEnabled(true);
		// Allow access to files
		webView1.getSettings().setAllowFileAccess(true);

		// The page reaches these methods as window.android; only methods marked with
		// @JavascriptInterface are callable from it.
		webView1.addJavascriptInterface(new JavaScriptExtention(), "android");

		goUrl();
	}

	public static void goUrl() {
		// Reloading the page fires onPageFinished again, which rewrites the markup and resends all
		// items.
		webView1.loadUrl("file:///android_asset/a.html");
	}

	class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every link loads in this same WebView rather than in another app, and onPageFinished
			// then runs for the new page.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			if (failingUrl.equals("에러 url")) {
				Toast.makeText(getApplicationContext(),
						"Oh no! " + failingUrl, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPageFinished(WebView view, final String url) {
			super.onPageFinished(view, url);
			
			// Runs after every page load, including pages reached through
			// shouldOverrideUrlLoading, and writes the AddItemH markup into the document. The items
			// are sent only then, after the markup, through handlerInitJs.
			webView1.loadUrl("javascript:document.write(\""+AddItemH.getH()+"\")");
			handlerInitJs.sendMessage(handlerInitJs.obtainMessage());
		}

	}// end of webViewClient

}
