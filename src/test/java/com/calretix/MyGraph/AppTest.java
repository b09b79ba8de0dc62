package com.calretix.MyGraph;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the tests share: a fresh process, the app's start from its launcher, the next screen
 * that a screen starts, a dialog's button, and rows written straight into the app's database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	Application app;

	/**
	 * Screens keep themselves in static fields that outlive a test in the same JVM. Clearing them
	 * keeps one test's screens out of the next.
	 */
	@Before
	public void freshProcess() {
		app = RuntimeEnvironment.getApplication();
		MainList.mThis = null;
		Content.mThis = null;
		Content2.mThis = null;
		AddGraph.mThis = null;
		AddItem.mThis = null;
	}

	/** The launcher activity that the manifest names, started as the launcher does. */
	Activity launch() throws Exception {
		// Goes through the manifest, so the tests start wherever the installed app would.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The app's start for a user who agrees and grants storage: MainList with its list. */
	MainList start() throws Exception {
		// Permission is granted before OK is tapped, so agree() skips the request and opens
		// MainList at once.
		Alert0 alert = next(launch(), Alert0.class);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		return next(alert, MainList.class);
	}

	/** Opens the screen that the activity started last, after checking which one it is. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		// getNextStartedActivity consumes the intent, so each started screen can be opened once.
		// If nothing was started, the intent is null and this throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps a row of the list and opens the graph screen that the tap starts. */
	static <T extends Activity> T tap(MainList main, int position, Class<T> cls) {
		((ListView) main.findViewById(R.id.listView1)).performItemClick(null, position, 0);
		return next(main, cls);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** The page's part: the WebView finished loading the asset page. */
	static void pageLoaded(WebView view) {
		// The shadow WebView runs no page, so the test calls onPageFinished itself with the asset
		// URL the screens load.
		shadowOf(view).getWebViewClient().onPageFinished(view, "file:///android_asset/a.html");
	}

	/** The page's part: a call of the screen's android bridge, then the handlers it posts to. */
	static void bridge(WebView view, String name, Object... args) throws Exception {
		Object js = shadowOf(view).getJavascriptInterface("android");
		// Invokes every declared method with that name. A method with that name whose parameters
		// differ from args makes invoke throw. setAccessible reaches bridge classes that are not
		// public.
		for (Method m : js.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(js, args);
			}
		}
		// Runs what the bridge posted to the main looper before the test looks at the result.
		idle();
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for work that a Timer hands to the main looper, then runs it. */
	static void idleAfter(long ms) throws InterruptedException {
		// A Timer fires on its own thread. ms must exceed its delay, or its work is not yet queued
		// when idle() runs.
		Thread.sleep(ms);
		idle();
	}

	SQLiteDatabase db() {
		// Same name and version as the app, so rows written here are the ones the screens read.
		// Every caller closes the database it opens.
		return new MyDBHelper(app, MyDBHelper.dbNm, null, MyDBHelper.dbVer).getWritableDatabase();
	}

	int graph(String title, int type) {
		SQLiteDatabase db = db();
		// Only title and type vary. Tests rely on the fixed rest: Month, Sales, m, kg, #FFCC66 and
		// #FFFFFF.
		db.execSQL("insert into MyGraphList (gTitle, gType, xTitle, yTitle, xUnit, yUnit, gColor, bColor, regDt)"
				+ " values (?, ?, 'Month', 'Sales', 'm', 'kg', '#FFCC66', '#FFFFFF', datetime('now'))",
				new Object[] { title, type });
		// Inserts here run one at a time, so max(_id) is the row just written.
		int id = (int) android.database.DatabaseUtils.longForQuery(db, "select max(_id) from MyGraphList", null);
		db.close();
		return id;
	}

	void item(int pid, int seq, String x, double y, String color) {
		SQLiteDatabase db = db();
		// delYN 'N' is a listed item; a deleted item reads 'Y'.
		db.execSQL("insert into MyGraphItem (pid, xSeq, xVal, yVal, iColor, delYN) values (?, ?, ?, ?, ?, 'N')",
				new Object[] { pid, seq, x, y, color });
		db.close();
	}

	String query(String sql, String... args) {
		SQLiteDatabase db = db();
		// Gives the first column of the first row and throws SQLiteDoneException when there is no
		// row.
		String s = android.database.DatabaseUtils.stringForQuery(db, sql, args);
		db.close();
		return s;
	}

	/** A page's document with just what the graph scripts use: write, elements by id, rows and cells. */
	static final String DOCUMENT = "function El(){ this.style = {}; this.cells = []; }"
			+ "El.prototype.insertRow = El.prototype.insertCell = function(i){ var e = new El(); this.cells.splice(i, 0, e); return e; };"
			+ "var els = {}, window = { android: { chsel: function(){} } };"
			+ "var document = { written: '', write: function(s){ this.written += s; },"
			+ " getElementById: function(id){ return els[id] || (els[id] = new El()); } };"
			+ "var tableChart1 = document.getElementById('tableChart1'), tableChart2 = document.getElementById('tableChart2');";

	/**
	 * Runs the javascript: URLs that a screen loaded, in order, as its WebView would: each script
	 * that a document.write writes runs as it is written. Gives the value of the expression after.
	 */
	static String run(List<String> urls, String expression) {
		org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
		try {
			Scriptable page = js.initStandardObjects();
			js.evaluateString(page, DOCUMENT, "document", 1, null);
			for (String url : urls) {
				if (url.startsWith("javascript:")) {
					// Eleven characters: the "javascript:" prefix is dropped and the rest runs as
					// script.
					js.evaluateString(page, url.substring(11), "javascript: URL", 1, null);
					// The written text is cleared after each URL, so each script runs once. The
					// pattern does not cross line breaks, which the pages do not contain.
					Matcher script = Pattern.compile("<script[^>]*>(.*?)</script>").matcher(
							String.valueOf(js.evaluateString(page, "var w = document.written; document.written = ''; w", "written", 1, null)));
					while (script.find()) {
						js.evaluateString(page, script.group(1), "written script", 1, null);
					}
				}
			}
			return String.valueOf(js.evaluateString(page, expression, "expression", 1, null));
		} finally {
			// Pairs with enter() even when a script throws.
			org.mozilla.javascript.Context.exit();
		}
	}

	/** Stands in for a screen's WebView and keeps every URL that the screen loads into it. */
	static class Page extends WebView {
		final List<String> urls = new ArrayList<String>();

		Page(Context context) {
			super(context);
		}

		@Override
		public void loadUrl(String url) {
			// Every URL is recorded before it reaches the real WebView, including file: URLs that
			// run() skips.
			urls.add(url);
			super.loadUrl(url);
		}
	}
}
