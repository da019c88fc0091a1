package com.bridetra.gamesearch.tools;

import android.content.Context;

/**
 * The connectivity check under its other names; NetworkUtils does the work.
 */
public class NetworkStateUtils {
    /**
     * Each of these three names returns exactly what NetworkUtils.isNetworkAvailable returns for
     * the same context.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
