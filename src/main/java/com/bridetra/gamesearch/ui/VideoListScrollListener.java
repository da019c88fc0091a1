package com.bridetra.gamesearch.ui;

import com.bridetra.gamesearch.view.pull.PullToRefreshBase;

/**
 * Loads the next page of videos when the last one shows, while there are more.
 */
public class VideoListScrollListener implements PullToRefreshBase.OnLastItemVisibleListener {
    private final VideoListActivity activity;

    public VideoListScrollListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLastItemVisible() {
        // Once there is no more data, reaching the last row does nothing.
        if (activity.hasMoreData) {
            activity.loadNextPage();
        }
    }
}
