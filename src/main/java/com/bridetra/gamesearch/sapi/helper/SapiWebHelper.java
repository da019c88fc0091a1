package com.bridetra.gamesearch.sapi.helper;

import android.app.Activity;
import android.view.WindowManager;

import com.baidu.sapi2.SapiWebView;

/**
 * Fits the sign-in page to its activity: the window shrinks for the keyboard, and the page takes
 * the focus so that its keys (back) reach it.
 */
public class SapiWebHelper {
	public static void bind(Activity activity, SapiWebView webView) {
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Without touch-mode focusability, requestFocus fails in touch mode and the back key
		// misses the page.
		webView.setFocusableInTouchMode(true);
		webView.requestFocus();
	}
}
