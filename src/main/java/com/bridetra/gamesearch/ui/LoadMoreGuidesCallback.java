package com.bridetra.gamesearch.ui;

/**
 * A further page of guides: added to the list; a failure shows the pull hint to try again.
 */
public class LoadMoreGuidesCallback extends RequestGuidesCallback {

    public LoadMoreGuidesCallback(GameDetailGameGuideListActivity activity) {
        super(activity);
    }

    @Override
    public void onError(int taskType, int what, int status, String info) {
        // Only errors differ; success is handled as for the first page.
        activity.guideListView.setFooterState((byte) 1);
    }
}
