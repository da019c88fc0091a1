package com.bridetra.gamesearch.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.tools.RequestManager;
import com.bridetra.gamesearch.work.BackgroundExecutor;

import java.util.List;

/**
 * Loads keywords for a screen. For the hall header: the hot keywords from the server, after which
 * the header's loading flag is cleared so that a later resume may load them again. For the search
 * page: the saved search history, which becomes its suggestions.
 */
public class KeywordLoadTask {
    private final HeaderHallBaseFragment header;
    private final SearchFragment search;

    public KeywordLoadTask(HeaderHallBaseFragment header) {
        this.header = header;
        this.search = null;
    }

    public KeywordLoadTask(SearchFragment search) {
        this.header = null;
        this.search = search;
    }

    public void execute() {
        if (search != null) {
            // Only the application context goes to the background read. The fragment must be
            // attached here, or getActivity gives null.
            final Context context = search.getActivity().getApplicationContext();
            // Bound to the main looper, so the history is handed to the fragment on the main
            // thread, where views may be changed.
            final Handler main = new Handler(Looper.getMainLooper());
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final List<String> history = KeywordSaveTask.load(context);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            search.setSuggestions(history);
                        }
                    });
                }
            });
            return;
        }
        // The response is not read here; only its end matters to the header.
        RequestManager.getInstance().sendRequest(RequestManager.REQUEST_HOT_KEYWORDS,
                new GameGuideApi.VideoListCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Both outcomes clear the flag. Leaving it set after a failure would keep
                        // every later load from starting.
                        header.loading.set(false);
                    }

                    @Override
                    public void onError(int taskType, int what, int status, String info) {
                        header.loading.set(false);
                    }
                });
    }
}
