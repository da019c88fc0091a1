package com.bridetra.gamesearch.ui.gametopic;

import android.widget.AbsListView;

/**
 * Asks for the next page of topics when scrolling stops at the end of the list.
 */
class TopicScrollListener implements AbsListView.OnScrollListener {
	private final GameTopicFragment fragment;

	TopicScrollListener(GameTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// This fires only when scrolling stops on the last row, footers counted. An empty list
		// also passes (-1 >= -1).
		if (scrollState == SCROLL_STATE_IDLE
				&& view.getLastVisiblePosition() >= view.getCount() - 1) {
			fragment.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
}
