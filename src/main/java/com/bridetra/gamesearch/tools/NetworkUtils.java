package com.bridetra.gamesearch.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no active network, so callers see offline
        // instead of a null dereference.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is still connecting or disconnecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /** The ConnectivityManager type of the connected network, or null when offline. */
    public static Integer getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Boxed so that offline can be null, apart from every type number.
        return info != null && info.isConnected() ? Integer.valueOf(info.getType()) : null;
    }

    /** Whether lists can over-scroll, so that their glow has to be turned off. */
    public static boolean supportsOverScroll() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean shouldDisableOverScroll() {
        // Gives the same answer as supportsOverScroll.
        return supportsOverScroll();
    }
}
