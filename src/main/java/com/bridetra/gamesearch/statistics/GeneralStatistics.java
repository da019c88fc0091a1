package com.bridetra.gamesearch.statistics;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * Page visits: each call hands one named event to the statistics service.
 */
public class GeneralStatistics {
    public static void recordPageView(Context context) {
        // Delegates, so page views counted here and in ClickNumStatistics share one event name.
        ClickNumStatistics.recordPageView(context);
    }

    public static void recordSquareVisit(Context context) {
        StatService.onEvent(context, "square_visit", null);
    }
}
