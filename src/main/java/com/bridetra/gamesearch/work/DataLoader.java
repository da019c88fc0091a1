package com.bridetra.gamesearch.work;

import android.app.Activity;
import android.view.View;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;

/**
 * Runs a screen's first request and shows its state in the screen's root: the loading view until
 * the answer, the error view after a failure (a tap on it asks again).
 */
public class DataLoader {

    /** A screen's request, and the screen's handling of its answer. */
    public interface LoadCallback extends GameGuideApi.VideoListCallback {
        /** Sends the request; its answer goes to the given callback. */
        void request(GameGuideApi.VideoListCallback answer);
    }

    private final Activity activity;
    private final LoadCallback callback;
    private View loadingView;
    private View errorView;

    public DataLoader(Activity activity, LoadCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /** Finds the loading and error views (layout loading_state) in the root. */
    public void attachView(View root) {
        // Either view may be absent from the root. show() skips a null one.
        loadingView = root.findViewById(R.id.network_loading_pb);
        errorView = root.findViewById(R.id.loading_error_layout);
        if (errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the error view restarts the whole request.
                    start();
                }
            });
        }
    }

    /**
     * Call after attachView(). Before it both views are null and no state shows.
     */
    public void start() {
        // Reset both views first so a retry hides the old error.
        show(loadingView, true);
        show(errorView, false);
        callback.request(new GameGuideApi.VideoListCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The views change even while the screen is finishing. Only the screen's callback
                // is skipped then.
                show(loadingView, false);
                if (!activity.isFinishing()) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(int taskType, int what, int status, String info) {
                show(loadingView, false);
                // The error view is shown again here, so a failed retry brings it back.
                show(errorView, true);
                if (!activity.isFinishing()) {
                    callback.onError(taskType, what, status, info);
                }
            }
        });
    }

    private static void show(View view, boolean shown) {
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
