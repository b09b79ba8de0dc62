/*
 * Drives graphs through the real screens, from MainList to AddGraph, Content and Content2. For the
 * page's side, the tests record the javascript: URLs that a screen sends. Some read those URLs as
 * strings, and others replay them with run. Type 1 is bar and type 2 is line; both open Content2.
 * Type 3 is strip, which opens Content.
 */
package com.calretix.MyGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The graph itself, from the list to its screen. */
public class GraphTest extends AppTest {

	/**
	 * The columns are joined with '|' so that one string compares a whole row. stringForQuery
	 * reads only the first row.
	 */
	static final String MAIN = "select gTitle || '|' || gType || '|' || xTitle || '|' || yTitle || '|' || xUnit || '|' || yUnit from MyGraphList";

	@Test
	public void createAGraphFromTheList() throws Exception {
		MainList main = start();
		main.findViewById(R.id.add).performClick();
		AddGraph add = next(main, AddGraph.class);
		// A new graph has nothing to delete, so the delete button is hidden.
		assertEquals(View.GONE, add.findViewById(R.id.imageButtonDel).getVisibility());
		type(add, R.id.egTitle, "Rain");
		add.findViewById(R.id.radioLine).performClick();
		type(add, R.id.eXTitle, "Month");
		type(add, R.id.eYTitle, "Rain");
		type(add, R.id.eXUnit, "m");
		type(add, R.id.eYUnit, "mm");
		add.findViewById(R.id.imageButtonSave).performClick();
		assertTrue(add.isFinishing());
		// radioLine is stored as gType 2.
		assertEquals("Rain|2|Month|Rain|m|mm", query(MAIN));
		assertEquals("Rain", StartTest.title(((ListView) main.findViewById(R.id.listView1)).getAdapter(), 0));
	}

	@Test
	public void stripUnitGoesToYUnitAndQuotesBecomeBackticks() throws Exception {
		MainList main = start();
		main.findViewById(R.id.add).performClick();
		AddGraph add = next(main, AddGraph.class);
		// Choosing strip hides the bar fields and shows the strip unit field.
		add.findViewById(R.id.radioStrip).performClick();
		assertEquals(View.GONE, add.findViewById(R.id.linearLayoutBar0).getVisibility());
		assertEquals(View.VISIBLE, add.findViewById(R.id.linearLayoutStrip).getVisibility());
		type(add, R.id.egTitle, "O'Neil's");
		type(add, R.id.eYUnit, "not this");
		type(add, R.id.eStripUnit, "kg'");
		add.findViewById(R.id.imageButtonSave).performClick();
		// For a strip graph yUnit comes from eStripUnit, and the text in eYUnit is dropped. Single
		// quotes become backticks, so "O'Neil's" is stored as "O`Neil`s".
		assertEquals("O`Neil`s|3|kg`", query("select gTitle || '|' || gType || '|' || yUnit from MyGraphList"));
	}

	@Test
	public void editAGraphFromItsScreenAndTheScreenReloads() throws Exception {
		// The helper row has yUnit 'kg' and type 1, which the form must show as the bar radio
		// checked.
		graph("Rain", 1);
		Content2 screen = tap(start(), 0, Content2.class);
		screen.findViewById(R.id.buttonEdit).performClick();
		AddGraph edit = next(screen, AddGraph.class);
		assertEquals("Rain", ((EditText) edit.findViewById(R.id.egTitle)).getText().toString());
		assertEquals("kg", ((EditText) edit.findViewById(R.id.eYUnit)).getText().toString());
		assertTrue(((RadioButton) edit.findViewById(R.id.radioBar)).isChecked());
		assertEquals(View.GONE, edit.findViewById(R.id.linearLayoutStrip).getVisibility());
		type(edit, R.id.egTitle, "Snow");
		edit.findViewById(R.id.imageButtonSave).performClick();
		assertEquals("Snow|1|Month|Sales|m|kg", query(MAIN));
		// Common now holds the new title as well as the row.
		assertEquals("Snow", Common.gTitle);
	}

	@Test
	public void deleteAsksAndOnlyOkDeletes() throws Exception {
		int id = graph("Rain", 3);
		Content screen = tap(start(), 0, Content.class);
		screen.findViewById(R.id.buttonEdit).performClick();
		AddGraph edit = next(screen, AddGraph.class);
		edit.findViewById(R.id.imageButtonDel).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The first delete is answered with Cancel, so the count must still be 1.
		assertEquals(edit.getString(R.string.s1), shadowOf(ask).getMessage());
		assertEquals(edit.getString(R.string.bCancel), ask.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		click(ask, AlertDialog.BUTTON_NEGATIVE);
		assertEquals("1", query("select count(*) from MyGraphList"));
		edit.findViewById(R.id.imageButtonDel).performClick();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("0", query("select count(*) from MyGraphList where _id = " + id));
		assertTrue(edit.isFinishing());
	}

	@Test
	public void firstTapOpensAtOnceLaterTapsGoThroughTheInterstitial() throws Exception {
		graph("Rain", 1);
		graph("Sleep", 2);
		graph("Shares", 3);
		MainList main = start();
		// adCnt is emptied so that the count starts from nothing. Each interstitial load logs
		// under "Interstitial==>>", so the log size counts the loads.
		MainList.mDBHelper.putKeyData(MainList.mDBHelper.getWritableDatabase(), "adCnt", "");
		int loads = ShadowLog.getLogsForTag("Interstitial==>>").size();
		tap(main, 0, Content.class);
		// The first tap adds no load, and each later tap adds one. After three taps adCnt reads
		// "3".
		assertEquals(loads, ShadowLog.getLogsForTag("Interstitial==>>").size());
		tap(main, 1, Content2.class);
		assertEquals(loads + 1, ShadowLog.getLogsForTag("Interstitial==>>").size());
		tap(main, 2, Content2.class);
		assertEquals(loads + 2, ShadowLog.getLogsForTag("Interstitial==>>").size());
		assertEquals("3", query("select data from MyGraphConfig where key = 'adCnt'"));
	}

	@Test
	public void lineGraphPageGetsItsValuesThenDraws() throws Exception {
		int id = graph("Sleep", 2);
		// Seq 2 is inserted before seq 1, so index 0 being Mon 8.5 shows that values go out in
		// xSeq order.
		item(id, 2, "Tue", 6.5, "#00FF00");
		item(id, 1, "Mon", 8.5, "#FF0000");
		Content2 screen = tap(start(), 0, Content2.class);
		WebView view = (WebView) screen.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/a.html", shadowOf(view).getLastLoadedUrl());
		Page page = new Page(screen);
		// The Page is swapped in before pageLoaded so the document.write lands at index 0.
		Content2.webView = page;
		pageLoaded(view);
		String markup = page.urls.get(0);
		assertTrue(markup.startsWith("javascript:document.write(\""));
		assertTrue(markup.contains("Sleep") && markup.contains("function setGraph()"));
		// The written page ends by calling chsel. The test then makes that call through the
		// bridge.
		assertTrue(markup.endsWith("<script>window.android.chsel();</script>\")"));
		bridge(view, "chsel");
		assertEquals("javascript:setYValue(0,8.5);", page.urls.get(3));
		assertEquals("javascript:setXValue(0,'Mon');", page.urls.get(4));
		assertEquals("javascript:setArrColor(0,'\\u0023FF0000');", page.urls.get(5));
		assertEquals("javascript:setYValue(1,6.5);", page.urls.get(6));
		// setGraph comes last, after every item.
		assertEquals("javascript:setGraph();", page.urls.get(page.urls.size() - 1));
	}

	@Test
	public void linePageRunsWithAQuoteInAUnitAndDrawsEqualValuesFlat() throws Exception {
		int id = graph("Sleep", 2);
		item(id, 1, "Mon", 8, "#FF0000");
		item(id, 2, "Tue", 8, "#FF0000");
		// An xUnit holding a double quote and a yUnit holding markup must run without breaking the
		// script. They show as the references &#34;, &#60; and &#62;. Equal values 8 and 8 give a
		// zero span, and the chart must still have no NaN.
		units(id, "in\"", "<b>");
		String chart = drawn(Content2.class, "els.divChart.innerHTML");
		assertTrue(chart.contains(">Monin&#34;<") && chart.contains("&#60;b&#62;"));
		assertFalse(chart.contains("NaN") || chart.contains("<b>"));
	}

	@Test
	public void stripPageRunsWithQuotesInItsUnits() throws Exception {
		int id = graph("Shares", 3);
		item(id, 1, "a", 12.5, "#FF0000");
		item(id, 2, "b", 25, "#FF0000");
		units(id, " 's", "in\"");
		// The total is 12.5 + 25 = 37.5, so a is 12.5 / 37.5 = 33.33% and shows as 33.3%. The
		// units are printed as stored around the label and the value.
		assertEquals("a 's| 12.5in\" (33.3%)", drawn(Content.class, "var r = tableChart2.cells[0].cells; r[0].innerText + '|' + r[1].innerText"));
	}

	/** Opens the newest graph, loads its page, lets it ask for its values and runs all it was sent. */
	String drawn(Class<? extends android.app.Activity> cls, String expression) throws Exception {
		// Both screens' webView fields get the Page, so either class records. pageLoaded writes
		// the markup, chsel makes the screen send the values, and run replays all of it in order.
		android.app.Activity screen = tap(start(), 0, cls);
		Page page = new Page(screen);
		Content.webView = Content2.webView = page;
		pageLoaded((WebView) screen.findViewById(R.id.webView1));
		bridge((WebView) screen.findViewById(R.id.webView1), "chsel");
		return run(page.urls, expression);
	}

	void units(int id, String x, String y) {
		android.database.sqlite.SQLiteDatabase db = db();
		// The values are bound, not joined into the SQL, so the quotes go in as they are.
		db.execSQL("update MyGraphList set xUnit = ?, yUnit = ? where _id = ?", new Object[] { x, y, id });
		db.close();
	}

	@Test
	public void barIsPlacedInTheSpanAndStripIsAShareOfTheTotalCutToOneDecimal() throws Exception {
		int bar = graph("Rain", 1);
		item(bar, 1, "a", 10, "#FF0000");
		item(bar, 2, "b", 30, "#FF0000");
		item(bar, 3, "c", 40, "#FF0000");
		int strip = graph("Shares", 3);
		item(strip, 1, "a", 10, "#FF0000");
		item(strip, 2, "b", 20, "#FF0000");
		// Taps use index 1 for the bar graph and index 0 for the strip graph, so the graph
		// inserted later is the first row of the list.
		MainList main = start();

		Content2 barScreen = tap(main, 1, Content2.class);
		Page page = new Page(barScreen);
		Content2.webView = page;
		bridge((WebView) barScreen.findViewById(R.id.webView1), "chsel");
		// The span is 10 to 40, which is 30. So 10 gives 0.0 and 100.0, and 40 gives 100.0 and
		// 0.0.
		assertTrue(page.urls.get(2).endsWith(",'0.0','100.0');"));
		// For 30, (30 - 10) / 30 = 66.666…, which shows as 66.6 and not 66.7, so the value is cut,
		// not rounded.
		assertTrue(page.urls.get(3).contains(",'66.6','"));
		assertTrue(page.urls.get(4).endsWith(",'100.0','0.0');"));

		Content stripScreen = tap(main, 0, Content.class);
		page = new Page(stripScreen);
		Content.webView = page;
		bridge((WebView) stripScreen.findViewById(R.id.webView1), "chsel");
		assertTrue(page.urls.get(2).startsWith("javascript:addList( 0 ,'a','#FF0000','"));
		// The total is 30, so a is 33.33, cut to 33.3, followed by 66.7. b is 20 / 30 = 66.666…,
		// which becomes 66.6.
		assertTrue(page.urls.get(2).endsWith("','33.3','66.7');"));
		assertTrue(page.urls.get(3).contains(",'66.6','"));
	}

	@Test
	public void userTextBecomesCharacterReferencesInThePage() {
		Common.gType = 1;
		Common.gTitle = "A \"b\" <i>";
		Common.xTitle = "x'";
		Common.yTitle = "y";
		Common.bColor = "#FFFFFF";
		Common.xUnit = "<m>";
		Common.yUnit = "'kg'";
		String page = ContentH.getH();
		// Space, double quote, < and > become &#32;, &#34;, &#60; and &#62;. The page then holds
		// no raw double quote and can sit inside the double-quoted document.write.
		assertTrue(page.contains("A&#32;&#34;b&#34;&#32;&#60;i&#62;"));
		// The single quote becomes &#39; after the "X :" prefix.
		assertTrue(page.contains("X :x&#39;"));
		assertTrue(ContentHBar.getH().contains("&#60;m&#62;") && ContentHBar.getH().contains("&#39;kg&#39;"));
		assertFalse(page.contains("\"") || page.contains("<i>"));
	}

	@Test
	public void shareDrawsTheGraphAndHandsItToAChooser() throws Exception {
		graph("Rain", 1);
		Content2 screen = tap(start(), 0, Content2.class);
		WebView view = (WebView) screen.findViewById(R.id.webView1);
		// The WebView has no layout here, so it is given a size of 480 by 600 for the image.
		view.setRight(480);
		view.setBottom(600);
		// The first MediaStore image URI gets a stream to write into. The other share test gives
		// none, so there the image cannot be stored.
		shadowOf(screen.getContentResolver()).registerOutputStream(
				Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
		screen.findViewById(R.id.buttonShare).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// The share work comes back through a Timer, so the test waits before running the main
		// looper.
		idleAfter(300);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertFalse(loading.isShowing());
	}

	@Test
	public void shareThatCannotStoreTheImageSaysSoAndClosesTheLoading() throws Exception {
		graph("Rain", 1);
		graph("Shares", 3);
		MainList main = start();
		// The same failure is checked on a strip screen and then on a bar screen.
		for (android.app.Activity screen : new android.app.Activity[] { tap(main, 0, Content.class), tap(main, 1, Content2.class) }) {
			WebView view = (WebView) screen.findViewById(R.id.webView1);
			view.setRight(480);
			view.setBottom(600);
			screen.findViewById(R.id.buttonShare).performClick();
			Dialog loading = ShadowDialog.getLatestDialog();
			idleAfter(300);
			assertFalse(loading.isShowing());
			// When the image cannot be stored, no chooser starts, and a toast says so.
			assertEquals(null, shadowOf(screen).getNextStartedActivity());
			assertEquals("The image could not be saved.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void appsOkOpensTheStoreSearchAndCancelCloses() throws Exception {
		graph("Rain", 1);
		MainList main = start();
		main.findViewById(R.id.apps).performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(notice).getTitle());
		// On MainList the negative button starts a market search for the publisher.
		click(notice, AlertDialog.BUTTON_NEGATIVE);
		Intent store = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=pub:CALRETIX", store.getDataString());

		Content2 screen = tap(main, 0, Content2.class);
		screen.findViewById(R.id.buttonApps).performClick();
		notice = ShadowAlertDialog.getLatestAlertDialog();
		// On Content2 the positive button only closes the notice and starts nothing.
		click(notice, AlertDialog.BUTTON_POSITIVE);
		assertFalse(notice.isShowing());
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}
}
