/*
 * Sends tagged debug and error messages to the Android log.
 */
package com.bridetra.gamesearch.tools;

import android.util.Log;

public class LogUtils {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
