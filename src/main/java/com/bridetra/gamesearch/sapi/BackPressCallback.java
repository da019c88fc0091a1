package com.bridetra.gamesearch.sapi;

import com.baidu.sapi2.SapiWebView;

/**
 * Back on the sign-in page leaves it.
 */
class BackPressCallback implements SapiWebView.OnBackCallback {
	private final SapiLoginActivity activity;

	BackPressCallback(SapiLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBack() {
		// Leaving closes the activity without signing in.
		activity.finish();
	}
}
