package com.calretix.MyGraph;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;

/**
 * Asks the user to agree to storage access. MainList sends the user here until the permission is
 * granted and agreePermissions reads "Y".
 */
public class Alert0 extends Activity {

	/**
	 * Static, so the latest Alert0 instance is reachable from outside; AppTest clears such fields
	 * before each test.
	 */
	static Alert0 mThis;
	MyDBHelper mDBHelper;

	static final int DIALOG_ID_AGREE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mThis = this;
		mDBHelper = new MyDBHelper(mThis, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		createDialog(DIALOG_ID_AGREE).show();
	}

	/**
	 * Asks for the permission while it is missing; once it is granted, stores the agreement and
	 * opens the list.
	 */
	public void agree() {
		// Below API 23, storage access comes with the install, so only newer systems are asked
		// here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// The request code reuses DIALOG_ID_AGREE; onRequestPermissionsResult does not look at
			// it.
			requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, DIALOG_ID_AGREE);
			return;
		}
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		// Stored before MainList starts, so MainList finds "Y" and does not send the user back
		// here.
		mDBHelper.putKeyData(db, "agreePermissions", "Y");
		db.close();
		startActivity(new Intent(mThis, MainList.class));
		// Finished so Back from the list does not return to the notice.
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result, as from an interrupted request, counts as refused.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			agree();
		} else {
			// Refused: nothing is stored and no list opens; the notice asks again.
			createDialog(DIALOG_ID_AGREE).show();
		}
	}

	protected Dialog createDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Notice");
		builder.setMessage("MyGraph needs access to storage to save the images of the graphs you share. Do you agree?");
		// Not cancelable: the only ways out are OK and Cancel.
		builder.setCancelable(false);
		builder.setPositiveButton(getResources().getString(R.string.bOk),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						agree();
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.bCancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel stores nothing, so the notice shows again on the next launch.
						finish();
					}
				});
		return builder.create();
	}
}
