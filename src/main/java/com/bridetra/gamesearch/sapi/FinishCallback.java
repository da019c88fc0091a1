package com.bridetra.gamesearch.sapi;

import com.baidu.sapi2.SapiWebView;

/**
 * The sign-in page is done: the activity finishes.
 */
class FinishCallback implements SapiWebView.OnFinishCallback {
	private final SapiLoginActivity activity;

	FinishCallback(SapiLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		// Same as DefaultFinishCallback; both only finish the activity.
		activity.finish();
	}
}
