package com.bridetra.gamesearch.sapi;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.bridetra.gamesearch.tools.GameGuideApi;

/**
 * Signed in: the session account logs in at the game server, whose answer goes to the activity.
 */
class AuthorizationCallback extends AuthorizationListener {
	private final SapiLoginActivity activity;

	AuthorizationCallback(SapiLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		// Stored on the activity first, as the login answer arrives there later.
		activity.account = SapiAccountManager.getInstance().getSession();
		GameGuideApi.getInstance().login(activity.account.displayname, activity.account.bduss,
				activity);
	}

	@Override
	public void onFailed(int errorCode, String errorMsg) {
		// The service's error code goes in the what slot; status is 0 as there is no HTTP answer.
		activity.onError(GameGuideApi.REQUEST_LOGIN, errorCode, 0, errorMsg);
	}
}
