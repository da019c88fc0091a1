package com.bridetra.gamesearch.tools;

import android.content.Context;

/**
 * Screen and density helpers.
 */
public class DisplayUtils {

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
