/*
 * Stores the nickname from a bind answer in the app config and saves it.
 */
package com.bridetra.gamesearch.sapi;

import com.bridetra.gamesearch.app.AppConfigHolder;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.response.LoginResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;

/**
 * The bindAccount answer: the nickname the server now holds is kept.
 */
class SyncCallback implements GameGuideApi.VideoListCallback {

	SyncCallback(SapiLoginActivity activity) {
	}

	@Override
	public void onSuccess(BaseResponse response) {
		// The cast needs a LoginResponse, which is what bindAccount parses. A nickname missing
		// from the answer is stored as empty text.
		AppConfigHolder.getInstance().setNickname(((LoginResponse) response).getNickname());
		AppConfigHolder.getInstance().save();
	}
}
