/*
 * Shows a web login page and waits for a login result through the VideoListCallback methods. On
 * success it copies the server's account data into the AppConfigHolder singleton, saves it and
 * closes the screen. On failure it shows a toast and marks the user logged out. The account field
 * must hold the signed-in account before onSuccess runs, because its display name and tokens are
 * read there.
 */
package com.bridetra.gamesearch.sapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobstat.StatActivity;
import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.shell.listener.AuthorizationListener;
import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppConfigHolder;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.response.LoginResponse;
import com.bridetra.gamesearch.sapi.helper.SapiWebHelper;
import com.bridetra.gamesearch.statistics.ClickNumStatistics;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.tools.GameGuideApi.VideoListCallback;
import com.bridetra.gamesearch.ui.ToastUtils;

public class SapiLoginActivity extends StatActivity implements
		VideoListCallback {
	private SapiWebView webView;
	private AuthorizationListener authorizationListener = new AuthorizationCallback(
			this);
	SapiAccount account;

	private void showLoginFailure() {
		ToastUtils.show(this, "登录失败");
		AppConfigHolder.getInstance().setLoggedIn(false);
	}

	@Override
	public void onError(int taskType, int what, int status, String info) {
		showLoginFailure();
	}

	@Override
	public void onSuccess(BaseResponse response) {

		// The cast assumes every successful response sent here is a LoginResponse.
		LoginResponse loginResponse = (LoginResponse) response;
		AppConfigHolder.getInstance().setUid(loginResponse.getUid());
		AppConfigHolder.getInstance().setToken(loginResponse.getToken());
		AppConfigHolder.getInstance().setSource(loginResponse.getSource());
		String displayname = account.displayname.trim();
		// A non-empty displayname is bound for a baidu source or when the server has no nickname.
		if (!displayname.equals("")
				&& (loginResponse.getSource().toLowerCase().startsWith("baidu")
				|| loginResponse.getNickname().equals(""))) {
			GameGuideApi.getInstance().bindAccount(loginResponse.getUid(), loginResponse.getToken(), displayname, new SyncCallback(this));
		}

		// The server nickname is used unless it is empty or starts with "baidu" in any case. For
		// example, "Tom" is kept, while "" or "BaiduUser" falls back to the account display name.
		if (!loginResponse.getNickname().equals("")
				&& !loginResponse.getNickname().toLowerCase().startsWith("baidu")) {
			AppConfigHolder.getInstance().setNickname(
					loginResponse.getNickname());
		} else {
			AppConfigHolder.getInstance().setNickname(account.displayname);
		}
		AppConfigHolder.getInstance().setLoginType(loginResponse.getLoginType());
		AppConfigHolder.getInstance().setLoggedIn(true);
		// The login type set from the response is replaced here: a non-empty bound phone gives
		// TYPE_BAIDU and stores the phone, otherwise TYPE_OTHER is stored with an empty phone.
		if (!TextUtils.isEmpty(loginResponse.getBindPhone())) {
			AppConfigHolder.getInstance().setLoginType(AppConfigHolder.TYPE_BAIDU);
			AppConfigHolder.getInstance().setPhone(loginResponse.getBindPhone());
		} else {
			AppConfigHolder.getInstance().setLoginType(AppConfigHolder.TYPE_OTHER);
			AppConfigHolder.getInstance().setPhone("");
		}
		AppConfigHolder.getInstance().setEmail(loginResponse.getEmail());
		AppConfigHolder.getInstance().setBirthday(loginResponse.getBirthday());
		AppConfigHolder.getInstance().setGender(loginResponse.getGender());
		AppConfigHolder.getInstance().setAvatarUrl(loginResponse.getAvatarUrl());
		AppConfigHolder.getInstance().setVipLevel(loginResponse.getVipLevel());
		AppConfigHolder.getInstance().setLoginChannel(loginResponse.getSource());
		// This only starts the portrait request, and its result goes to PortraitCallback; the
		// toast, save and finish below run without waiting for it.
		SapiAccountManager
				.getInstance()
				.getAccountService()
				.getPortrait(new PortraitCallback(this), account.bduss,
						account.ptoken, account.stoken);
		ToastUtils.show(this, "登录成功");
		// Save runs after every setter above, so the stored config holds the complete login state.
		AppConfigHolder.getInstance().save();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_sapi_login_activity);
		ClickNumStatistics.recordPageView(this);
		webView = (SapiWebView) this.findViewById(R.id.sapi_webview);
		SapiWebHelper.bind(this, webView);
		// This is set outside the try, so a finish callback exists even if an OutOfMemoryError
		// stops the block early; when the block completes, FinishCallback is the last one set.
		webView.setOnFinishCallback(new DefaultFinishCallback(this));
		try {
			webView.setAuthorizationListener(authorizationListener);
			webView.loadLogin();
			webView.setOnBackCallback(new BackPressCallback(this));
			webView.setOnFinishCallback(new FinishCallback(this));
		} catch (OutOfMemoryError OOM) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is emptied of its children and then destroyed when the screen goes away.
		webView.removeAllViews();
		webView.destroy();
	}
}
