/*
 * Stores the guide page on the activity, advances its page index and has it bind the list, then
 * chooses the load state and footer.
 */
package com.bridetra.gamesearch.ui;

import com.bridetra.gamesearch.data.GameGuideSource;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;

import java.net.HttpURLConnection;

/**
 * The first page of guides: shown, with the no-more footer when it is short; or the error view.
 */
public class RequestGuidesCallback implements GameGuideApi.VideoListCallback {
    final GameDetailGameGuideListActivity activity;

    public RequestGuidesCallback(GameDetailGameGuideListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        activity.guideSource = (GameGuideSource) response;
        activity.pageIndex++;
        activity.bindGuideList();
        int count = activity.guideSource.getGuides().size();
        // Checks the activity's guides after binding, not the page just received, so an empty page
        // after earlier guides still counts as success.
        if (activity.guides.isEmpty()) {
            activity.showLoadState(GameGuideStates.LoadState.NONE);
        } else {
            activity.showLoadState(GameGuideStates.LoadState.SUCCEED);
        }
        // A page shorter than 20 guides, say 12, gets footer state 2.
        if (count < 20) {
            activity.guideListView.setFooterState((byte) 2);
        }
    }

    @Override
    public void onError(int taskType, int what, int status, String info) {
        // An HTTP 404 shows the not-found state; every other failure shows the failed state.
        activity.showLoadState(status == HttpURLConnection.HTTP_NOT_FOUND
                ? GameGuideStates.LoadState.NOT_FOUND : GameGuideStates.LoadState.FAILED);
    }
}
