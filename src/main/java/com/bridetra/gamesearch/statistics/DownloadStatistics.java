package com.bridetra.gamesearch.statistics;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * Download starts: each call hands one named event to the statistics service.
 */
public class DownloadStatistics {
    public static void recordSearchDownload(Context context, String gameName) {
        // Labelled by game name, while recordStartDownload is labelled by game id.
        StatService.onEvent(context, "search_download", gameName);
    }

    public static void recordStartDownload(Context context, String gameId) {
        StatService.onEvent(context, "start_download", gameId);
    }
}
