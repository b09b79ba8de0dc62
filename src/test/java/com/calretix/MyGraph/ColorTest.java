/*
 * Checks that a colour picked on color.html gets back to the screen that asked for it. On AddGraph
 * it goes to the two colour buttons and then to the saved row. On Content2 it becomes the page
 * background, and on AddItem's page it arrives as a setColor call. It also checks that editing
 * only the title keeps the stored colours. The pick helper plays Color's side through its android
 * bridge.
 */
package com.calretix.MyGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;

import org.junit.Test;

/** A colour picked on color.html reaches the screen that asked for it. */
public class ColorTest extends AppTest {

	@Test
	public void pickedColoursReachAddGraphAndTheItemPage() throws Exception {
		MainList main = start();
		main.findViewById(R.id.add).performClick();
		AddGraph add = next(main, AddGraph.class);
		type(add, R.id.egTitle, "Rain");
		add.findViewById(R.id.buttonGraphColor).performClick();
		// The expected background is the picked hex with an opaque alpha byte in front, so
		// "#1565C0" becomes 0xFF1565C0.
		pick(add, "#1565C0");
		assertEquals(0xFF1565C0, background(add, R.id.buttonGraphColor));
		add.findViewById(R.id.buttonBackgroundColor).performClick();
		pick(add, "#90CAF9");
		assertEquals(0xFF90CAF9, background(add, R.id.buttonBackgroundColor));
		add.findViewById(R.id.imageButtonSave).performClick();
		// Both colours are stored as picked, with the '#'.
		assertEquals("#1565C0|#90CAF9", query("select gColor || '|' || bColor from MyGraphList"));

		Content2 graph = tap(main, 0, Content2.class);
		// The recording Page is put in before pageLoaded, so the markup that the load writes is
		// the first URL it keeps.
		Page page = new Page(graph);
		Content2.webView = page;
		pageLoaded((WebView) graph.findViewById(R.id.webView1));
		assertTrue(page.urls.get(0).contains("bgcolor=#90CAF9"));

		graph.findViewById(R.id.buttonAdd).performClick();
		AddItem items = next(graph, AddItem.class);
		// The page's popColor call is what starts Color. The recording Page goes into AddItem only
		// after it, so the next URL kept is the one the pick sends.
		bridge((WebView) items.findViewById(R.id.webView1), "popColor");
		AddItem.webView1 = page;
		pick(items, "#6A1B9A");
		assertEquals("javascript:setColor('#6A1B9A');", page.urls.get(page.urls.size() - 1));
	}

	@Test
	public void editingATitleKeepsTheGraphsColours() throws Exception {
		int id = graph("Rain", 2);
		android.database.sqlite.SQLiteDatabase db = db();
		// The colours are written straight into the row, so the edit screen can only show them by
		// reading that row.
		db.execSQL("update MyGraphList set gColor = '#123456', bColor = '#ABCDEF' where _id = " + id);
		db.close();
		Content2 graph = tap(start(), 0, Content2.class);
		graph.findViewById(R.id.buttonEdit).performClick();
		AddGraph edit = next(graph, AddGraph.class);
		assertEquals(0xFF123456, background(edit, R.id.buttonGraphColor));
		assertEquals(0xFFABCDEF, background(edit, R.id.buttonBackgroundColor));
		type(edit, R.id.egTitle, "Snow");
		edit.findViewById(R.id.imageButtonSave).performClick();
		// Saving a new title writes the title and leaves both colour columns as they were.
		assertEquals("Snow|#123456|#ABCDEF", query("select gTitle || '|' || gColor || '|' || bColor from MyGraphList"));
	}

	/** Color opens for the screen that asked; the page's part is a tap on a cell. */
	static void pick(Activity asker, String colour) throws Exception {
		// next fails unless the asker's last started screen is Color.
		Color color = next(asker, Color.class);
		assertEquals("file:///android_asset/color.html", org.robolectric.Shadows.shadowOf(Color.webView).getLastLoadedUrl());
		bridge(Color.webView, "setColor", colour);
		// Color closes itself once a colour is set.
		assertTrue(color.isFinishing());
	}

	/**
	 * The cast holds only while the button's background is a plain ColorDrawable.
	 */
	static int background(Activity screen, int id) {
		return ((ColorDrawable) screen.findViewById(id).getBackground()).getColor();
	}
}
