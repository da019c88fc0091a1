package com.bridetra.gamesearch.ui.topicdetail;

import android.widget.AbsListView;

/**
 * Asks for the next page of games when the list shows its end.
 */
class TopicScrollListener implements AbsListView.OnScrollListener {
	private final TopicDetailActivity activity;

	TopicScrollListener(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// This runs on every scroll step, so loadMore is asked again each time while the end stays
		// shown. An empty list never asks. Example: 8 + 5 >= 13 asks.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			activity.loadMore();
		}
	}
}
