package com.bridetra.gamesearch.ui;

import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.tools.RequestManager;

/**
 * Loads keywords for a screen. For the hall header: the hot keywords from the server, after which
 * the header's loading flag is cleared so that a later resume may load them again.
 */
public class KeywordLoadTask {
    private final HeaderHallBaseFragment header;

    public KeywordLoadTask(HeaderHallBaseFragment header) {
        this.header = header;
    }

    public void execute() {
        RequestManager.getInstance().sendRequest(RequestManager.REQUEST_HOT_KEYWORDS,
                new GameGuideApi.VideoListCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        header.loading.set(false);
                    }

                    @Override
                    public void onError(int taskType, int what, int arg1, String info) {
                        header.loading.set(false);
                    }
                });
    }
}
