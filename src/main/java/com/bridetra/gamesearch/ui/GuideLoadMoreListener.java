package com.bridetra.gamesearch.ui;

import com.bridetra.gamesearch.view.SimpleListView;

/**
 * The end of the guide list was reached: load the next page.
 */
public class GuideLoadMoreListener implements SimpleListView.OnLoadMoreListener {
    private final GameDetailGameGuideListActivity activity;

    public GuideLoadMoreListener(GameDetailGameGuideListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        // Called when the list's end is reached; the activity decides which page comes next.
        activity.loadMoreGuides();
    }
}
