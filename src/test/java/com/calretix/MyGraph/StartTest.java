/*
 * Drives the app under Robolectric through its first run and its list of graphs, reading the
 * MyGraphConfig table directly to check what was stored. The first test walks the consent notice:
 * launching MainList finishes it at once in favour of Alert0, whose positive button asks for
 * external storage write permission. A denial stores nothing and opens nothing, and a grant stores
 * agreePermissions and opens MainList. The other tests check the list order, its rebuild on window
 * focus, and the key-value store in MyDBHelper.
 */
package com.calretix.MyGraph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Consent at the start, and the list of graphs. */
public class StartTest extends AppTest {

	@Test
	public void consentRefusedOpensNoListThenAgreedOpensIt() throws Exception {
		Activity first = launch();
		assertTrue(first instanceof MainList);
		assertTrue(first.isFinishing());
		Alert0 alert = next(first, Alert0.class);

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(notice).getTitle());
		click(notice, AlertDialog.BUTTON_POSITIVE);
		String[] asked = shadowOf(alert).getLastRequestedPermission().requestedPermissions;
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
		// Taking the permission dialog off the started-activity queue lets the null check after
		// the denial see only what the denial itself started.
		shadowOf(alert).getNextStartedActivity(); // the system's permission dialog

		alert.onRequestPermissionsResult(0, asked, new int[] { PackageManager.PERMISSION_DENIED });
		assertNull(shadowOf(alert).getNextStartedActivity());
		// max() over no matching rows still returns one row holding null, so null here means no
		// agreePermissions row was written.
		assertNull(query("select max(data) from MyGraphConfig where key = 'agreePermissions'"));

		// The second attempt goes through the latest dialog's positive button, which must again
		// ask for the permission.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		shadowOf(alert).getNextStartedActivity();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		alert.onRequestPermissionsResult(0, asked, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("Y", query("select data from MyGraphConfig where key = 'agreePermissions'"));
		MainList main = next(alert, MainList.class);
		assertFalse(main.isFinishing());
		assertTrue(alert.isFinishing());
	}

	@Test
	public void listShowsGraphsNewestFirstAndRebuildsOnFocus() throws Exception {
		// Sales is added after Rain, so newest first puts Sales at position 0 and Rain at 1.
		graph("Rain", 1);
		graph("Sales", 2);
		MainList main = start();
		ListView list = (ListView) main.findViewById(R.id.listView1);
		assertEquals("Sales", title(list.getAdapter(), 0));
		assertEquals("Rain", title(list.getAdapter(), 1));
		Cursor row = (Cursor) list.getAdapter().getItem(0);
		// regDt must start with a date such as 2020-01-31 followed by a space.
		assertTrue(row.getString(row.getColumnIndex("regDt")).matches("\\d{4}-\\d\\d-\\d\\d .*"));

		graph("Sleep", 3);
		// The list view is looked up again after the focus change because the adapter may be
		// rebuilt on it.
		main.onWindowFocusChanged(true);
		list = (ListView) main.findViewById(R.id.listView1);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Sleep", title(list.getAdapter(), 0));
	}

	@Test
	public void keyDataIsUpdatedInPlaceAndAMissingKeyGivesNull() {
		MyDBHelper helper = new MyDBHelper(app, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		SQLiteDatabase db = helper.getWritableDatabase();
		assertNull(helper.getKeyData(db, "adCnt"));
		helper.putKeyData(db, "adCnt", "1");
		// Writing the same key twice must replace the value in place, which the count of 1 below
		// confirms.
		helper.putKeyData(db, "adCnt", "2");
		assertEquals("2", helper.getKeyData(db, "adCnt"));
		assertEquals("1", query("select count(*) from MyGraphConfig where key = 'adCnt'"));
		db.close();
	}

	/**
	 * Reads the gTitle column from the cursor row the adapter returns for that position.
	 */
	static String title(ListAdapter adapter, int position) {
		Cursor c = (Cursor) adapter.getItem(position);
		return c.getString(c.getColumnIndex("gTitle"));
	}
}
