package com.bridetra.gamesearch.ui;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.monitor.SearchEventListener;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;

/**
 * The answer to the search page's hot keywords request: the listener shows them; a failure is told
 * on the page.
 */
public class KeywordRequestCallback implements GameGuideApi.VideoListCallback {
    private final SearchFragment fragment;
    private final SearchEventListener listener;

    public KeywordRequestCallback(SearchFragment fragment, SearchEventListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // The response is not passed on; the listener is only told the keywords are ready.
        listener.onHotKeywordsReady();
    }

    @Override
    public void onError(int taskType, int what, int status, String info) {
        // The page may be gone when the request fails. A detached fragment has no activity for the
        // toast, and getString would throw.
        if (fragment.isAdded()) {
            AlertToast.show(fragment.getActivity(), fragment.getString(R.string.alert_hot_keywords_failed));
        }
    }
}
