/*
 * Requests the first page of 20 recommended games and hands the resulting list to every registered
 * listener. The listeners sit in a copy-on-write list, so they can register or leave while a
 * result is being delivered.
 */
package com.bridetra.gamesearch.app;

import com.bridetra.gamesearch.mode.DownloadAppMode;
import com.bridetra.gamesearch.response.AppListResponse;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the recommended games and tells the registered listeners of them.
 */
public class RecommendDataManager {

    public interface LoadListener {
        void onRecommendLoaded(List<DownloadAppMode> games);
    }

    private static final List<LoadListener> listeners = new CopyOnWriteArrayList<LoadListener>();

    public static void addListener(LoadListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(LoadListener listener) {
        listeners.remove(listener);
    }

    /** Asks the server for the first page of recommended games. */
    public static void load() {
        GameGuideApi.getInstance().requestGameList(GameGuideApi.REQUEST_RECOMMENDED,
                "recommended", 1, 20, new GameGuideApi.VideoListCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        for (LoadListener listener : listeners) {
                            // The response is cast to AppListResponse, so this request must be
                            // answered with that class; every listener receives the same list
                            // object.
                            listener.onRecommendLoaded(((AppListResponse) response).getApps());
                        }
                    }
                });
    }
}
