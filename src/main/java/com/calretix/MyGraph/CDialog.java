package com.calretix.MyGraph;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Loading dialogs: one while MainListAd's interstitial loads, one while Content and Content2
 * share. Hiding when nothing shows does nothing.
 */
public class CDialog {

	/**
	 * Each slot holds the dialog shown last and is null once hidden.
	 */
	static Dialog loadingAd, loading;

	public static void showLoadingAd(Context context) {
		loadingAd = show(context);
	}

	public static void hideLoadingAd() {
		loadingAd = hide(loadingAd);
	}

	public static void showLoading(Context context) {
		loading = show(context);
	}

	public static void hideLoading() {
		loading = hide(loading);
	}

	static Dialog show(Context context) {
		return ProgressDialog.show(context, null, "Loading...");
	}

	/**
	 * Returns null so the caller's slot clears. A second hide, or a hide before any show, does
	 * nothing.
	 */
	static Dialog hide(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
		return null;
	}
}
