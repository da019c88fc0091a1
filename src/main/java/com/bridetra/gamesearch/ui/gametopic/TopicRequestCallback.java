package com.bridetra.gamesearch.ui.gametopic;

import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;

/**
 * The answer of a page of topics: the topics are added and the footer tells whether more can
 * come.
 */
class TopicRequestCallback implements GameGuideApi.VideoListCallback {
	final GameTopicFragment fragment;

	TopicRequestCallback(GameTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(BaseResponse response) {
		// The topics are added before the footer changes. The cast below needs a TopicList answer.
		fragment.onDataLoaded(response);
		if (((TopicList) response).hasMore) {
			fragment.hideLoading();
		} else {
			fragment.showNoMoreFooter();
		}
	}

	@Override
	public void onError(int taskType, int what, int status, String info) {
		// Loading is hidden on an error too, before the fragment handles it.
		fragment.hideLoading();
		fragment.onError(taskType, what, status, info);
	}
}
