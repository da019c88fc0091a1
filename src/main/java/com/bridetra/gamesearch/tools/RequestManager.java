package com.bridetra.gamesearch.tools;

import com.bridetra.gamesearch.app.AppState;
import com.bridetra.gamesearch.mode.KeywordSource;
import com.bridetra.gamesearch.response.BaseResponse;

/**
 * Sends the requests that are named by their kind's number.
 */
public class RequestManager {
    /** The hot keywords, shared by the hall header and the search page. */
    public static final int REQUEST_HOT_KEYWORDS = 50;

    /**
     * Created eagerly with the class, so every caller shares the one instance.
     */
    private static final RequestManager INSTANCE = new RequestManager();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sends the request of this kind. The hot keywords' answer becomes AppState.hotKeywordSource
     * before the callback hears of it.
     */
    public int sendRequest(int kind, final GameGuideApi.VideoListCallback callback) {
        // Only the hot keywords kind is known; any other number throws before a request goes out.
        if (kind != REQUEST_HOT_KEYWORDS) {
            throw new IllegalArgumentException("unknown request kind " + kind);
        }
        // The answer is parsed as KeywordSource, which the cast in onSuccess relies on.
        return GameGuideApi.getInstance().request(kind, "hotkeywords", null, KeywordSource.class,
                new GameGuideApi.VideoListCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        AppState.hotKeywordSource = (KeywordSource) response;
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onError(int taskType, int what, int status, String info) {
                        // Errors pass through unchanged, and AppState.hotKeywordSource keeps its
                        // previous value.
                        callback.onError(taskType, what, status, info);
                    }
                });
    }
}
