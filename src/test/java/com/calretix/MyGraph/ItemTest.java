/*
 * Checks the item editor from both sides. The Java side writes AddItemH's page, sends one
 * addArrayItem per item and then initList. The page's calls to anSaveItem, anAlert, anDelItem and
 * anCancel, played through the bridge, change MyGraphItem and the graph screen. A second test
 * checks the built page for the names both sides call, and for characters that would break the
 * javascript: URL it is sent in.
 */
package com.calretix.MyGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.webkit.WebView;

import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The items of a graph, edited on AddItemH's page. */
public class ItemTest extends AppTest {

	/**
	 * Each check is read by item _id, with all of its columns joined with '|'.
	 */
	static final String ITEM = "select pid || '|' || xSeq || '|' || xVal || '|' || yVal || '|' || iColor || '|' || delYN from MyGraphItem where _id = ?";

	@Test
	public void itemsAreListedSavedDeletedAndTheGraphReloadsOnClose() throws Exception {
		int id = graph("Rain", 1);
		item(id, 1, "Jan", 10.5, "#FF0000");
		item(id, 2, "Feb", 20.5, "#00FF00");
		Content2 graph = tap(start(), 0, Content2.class);
		graph.findViewById(R.id.buttonAdd).performClick();
		AddItem screen = next(graph, AddItem.class);
		WebView view = (WebView) screen.findViewById(R.id.webView1);
		Page page = new Page(screen);
		AddItem.webView1 = page;
		// AddItem starts its work through a Timer, so the test waits before the page finishes
		// loading.
		idleAfter(700);
		pageLoaded(view);
		idle();
		// The first URL is the whole of getH inside document.write("...").
		assertEquals("javascript:document.write(\"" + AddItemH.getH() + "\")", page.urls.get(0));
		// The items arrive in xSeq order with quoted fields. The .* skips the memo argument before
		// the colour.
		assertTrue(page.urls.get(1).matches("javascript:addArrayItem\\( '1', '1' ,'Jan'  , '10.5' .*'#FF0000'   \\);"));
		assertTrue(page.urls.get(2).startsWith("javascript:addArrayItem( '2', '2' ,'Feb'"));
		assertEquals("javascript:initList();", page.urls.get(3));

		// An empty id saves a new item, which becomes _id 3 after the two inserted rows.
		bridge(view, "anSaveItem", "", "3", "Mar", "7.25", "#FFCC66");
		assertEquals(id + "|3|Mar|7.25|#FFCC66|N", query(ITEM, "3"));
		bridge(view, "anSaveItem", "1", "1", "Jan", "11", "#123456");
		// yVal is numeric, so "11" reads back as 11.0.
		assertEquals(id + "|1|Jan|11.0|#123456|N", query(ITEM, "1"));
		bridge(view, "anAlert", "Enter a number for Y.");
		assertEquals("Enter a number for Y.", ShadowToast.getTextOfLatestToast());

		bridge(view, "anDelItem", "2");
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		// After OK the item is marked delYN 'Y' and the row stays. The page is told to drop the
		// row whose button id is btn_2.
		assertTrue(query(ITEM, "2").endsWith("|Y"));
		assertEquals("javascript:addDel(document.all.btn_2)", page.urls.get(page.urls.size() - 1));

		Page graphPage = new Page(graph);
		Content2.webView = graphPage;
		// anCancel closes the editor, and Content2 reloads its asset page.
		bridge(view, "anCancel");
		assertTrue(screen.isFinishing());
		assertEquals("file:///android_asset/a.html", graphPage.urls.get(0));
	}

	@Test
	public void pageHoldsWhatTheJavaSideCallsAndFitsInADoubleQuotedString() {
		String h = AddItemH.getH();
		for (String part : new String[] { "function addArrayItem(id, seq, x, y, memo, color)", "function initList()",
				"function setColor(c)", "function addDel(el)", "android.anSaveItem(id, ", "android.anDelItem(id)",
				"android.anAlert(", "android.anCancel()", "android.popColor()", "'btn_' + id" }) {
			assertTrue(part, h.contains(part));
		}
		// The page goes inside a double-quoted JS string. A double quote, a line break or a
		// backslash would end or change that string.
		assertFalse(h.contains("\"") || h.contains("\n") || h.contains("\\"));
		// A %XX sequence would be read as a percent escape in the javascript: URL.
		assertFalse(Pattern.compile("%[0-9A-Fa-f]{2}").matcher(h).find());
	}
}
