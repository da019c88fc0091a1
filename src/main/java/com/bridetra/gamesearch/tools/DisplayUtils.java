/*
 * Converts density-independent sizes to pixels and reads the screen size from the context's
 * display metrics.
 */
package com.bridetra.gamesearch.tools;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen and density helpers.
 */
public class DisplayUtils {

    public static float dpToPx(Context context, float dp) {
        // Multiplies by the density factor without rounding: 10 dp at density 1.5 gives 15.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** The screen's width and height in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[] {metrics.widthPixels, metrics.heightPixels};
    }

    public static float dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
