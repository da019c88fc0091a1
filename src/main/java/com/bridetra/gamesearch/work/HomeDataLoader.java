package com.bridetra.gamesearch.work;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.response.BaseResult;
import com.bridetra.gamesearch.response.HallData;
import com.bridetra.gamesearch.tools.GameGuideApi;

import org.json.JSONException;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads the hall: the copy kept under home_data_local_cache at once, when there is one, then the
 * server's, each to the callback's onRequestSuccess (the server's failure to onRequestError).
 * isLoading holds from load until the callback clears it; the loading view shows meanwhile.
 */
public class HomeDataLoader {
    public static final String CACHE_KEY = "home_data_local_cache";

    public final AtomicBoolean isLoading = new AtomicBoolean();
    public View loadingView;
    private final Activity activity;
    private final GameGuideApi.VideoListCallback callback;

    public HomeDataLoader(Activity activity, GameGuideApi.VideoListCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void setRootView(View root) {
        loadingView = root.findViewById(R.id.network_loading_pb);
    }

    public void load() {
        // Only one load at a time. A call while the flag is set returns at once.
        if (isLoading.getAndSet(true)) {
            return;
        }
        // Read on the calling thread. It is null when nothing has been cached.
        String cached = PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(CACHE_KEY, null);
        if (cached != null) {
            HallData data = new HallData();
            try {
                data.setContent(cached);
                // The callback gets the cached copy first, then the server's answer through the
                // same method.
                callback.onRequestSuccess(data);
            } catch (JSONException e) {
                // A cached copy that fails to parse is skipped, and the server request still goes.
                e.printStackTrace();
            }
            // The callback cleared it, but the server's answer is still to come.
            isLoading.set(true);
        }
        // setRootView() must run before load(), since the loading view comes from it.
        loadingView.setVisibility(View.VISIBLE);
        GameGuideApi.getInstance().requestHallData(new GameGuideApi.VideoListCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                loadingView.setVisibility(View.GONE);
                // The callback, not this loader, clears isLoading after the server's answer.
                callback.onRequestSuccess((BaseResult) response);
            }

            @Override
            public void onError(int taskType, int what, int status, String info) {
                loadingView.setVisibility(View.GONE);
                callback.onRequestError(taskType, what, status, info);
            }
        });
    }
}
