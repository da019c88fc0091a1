/*
 * Sends user actions to the statistics service. Each method makes one StatService.onEvent call
 * with a fixed event id and, where the method takes one, a label such as a keyword, banner id or
 * game name. The class keeps no state.
 */
package com.bridetra.gamesearch.statistics;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * Click counts: each call hands one named event to the statistics service.
 */
public class ClickNumStatistics {
    public static void recordPageView(Context context) {
        // The label is the simple class name of the context passed in, so a context of class
        // MainActivity logs MainActivity. An application context would log the application's class
        // instead.
        StatService.onEvent(context, "page_view", context.getClass().getSimpleName());
    }

    public static void addSearchKeywordStatistics(Context context, String keyword) {
        // The keyword goes in as given; nothing trims or shortens it here.
        StatService.onEvent(context, "search_keyword", keyword);
    }

    public static void addManagerClickStatistics(Context context) {
        // Events without a detail pass a null label.
        StatService.onEvent(context, "manager_click", null);
    }

    public static void addBannerClickStatistics(Context context, String bannerId) {
        StatService.onEvent(context, "banner_click", bannerId);
    }

    public static void addNewGamesClickStatistics(Context context) {
        StatService.onEvent(context, "new_games_click", null);
    }

    public static void addMustPlayClickStatistics(Context context) {
        StatService.onEvent(context, "must_play_click", null);
    }

    public static void addVideoListClickStatistics(Context context) {
        StatService.onEvent(context, "video_list_click", null);
    }

    public static void addInformationClickStatistics(Context context) {
        StatService.onEvent(context, "information_click", null);
    }

    public static void addRecommendedListClickStatistics(Context context) {
        StatService.onEvent(context, "recommended_list_click", null);
    }

    public static void clickLotteryDraw(Context context) {
        StatService.onEvent(context, "lottery_draw", null);
    }

    public static void clickLotteryShare(Context context) {
        StatService.onEvent(context, "lottery_share", null);
    }

    public static void clickLotteryDownloadAll(Context context) {
        StatService.onEvent(context, "lottery_download_all", null);
    }

    public static void recordGameDetailClick(Context context, String gameName) {
        StatService.onEvent(context, "game_detail_click", gameName);
    }

    public static void recordSearchClick(Context context) {
        StatService.onEvent(context, "search_click", null);
    }

    public static void recordChangeKeywordsClick(Context context) {
        StatService.onEvent(context, "change_keywords_click", null);
    }

    public static void recordClick(Context context, String gameName, String gameId) {
        // The label joins id and name with a colon, id first: id 42 and name Chess give 42:Chess.
        // A null value prints as the text null.
        StatService.onEvent(context, "game_click", gameId + ":" + gameName);
    }
}
