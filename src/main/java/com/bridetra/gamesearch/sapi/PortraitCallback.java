package com.bridetra.gamesearch.sapi;

import android.text.TextUtils;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiCallback;
import com.bridetra.gamesearch.app.AppConfigHolder;

/**
 * The sign-in service's portrait of the account, kept as the avatar when it has one.
 */
class PortraitCallback implements SapiCallback<SapiAccount> {

	/**
	 * The activity is not kept.
	 */
	PortraitCallback(SapiLoginActivity activity) {
	}

	@Override
	public void onSuccess(SapiAccount account) {
		// An empty portrait keeps the avatar already set.
		if (!TextUtils.isEmpty(account.portrait)) {
			AppConfigHolder.getInstance().setAvatarUrl(account.portrait);
		}
	}

	@Override
	public void onFailure(int errorCode) {
	}
}
