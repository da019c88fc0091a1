package com.bridetra.gamesearch.adapter;

import android.content.Context;
import android.net.ConnectivityManager;

import com.bridetra.gamesearch.app.AppConfigHolder;
import com.bridetra.gamesearch.tools.NetworkUtils;

/**
 * Whether a download should ask first: on the mobile network, while the alert setting is on.
 */
public class DownloadPromptHelper {
    public static boolean shouldPrompt(Context context) {
        // A null type, as when there is no network, gives no prompt. It is checked first because
        // comparing it with the int constant unboxes it.
        Integer type = NetworkUtils.getNetworkType(context);
        return type != null && type == ConnectivityManager.TYPE_MOBILE
                && AppConfigHolder.getInstance().isMobileNetworkAlertEnabled();
    }
}
