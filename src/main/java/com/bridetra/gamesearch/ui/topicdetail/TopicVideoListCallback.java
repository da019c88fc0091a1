package com.bridetra.gamesearch.ui.topicdetail;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.ui.ToastUtils;

/**
 * The answer of a page of the topic's games: the games are added and the footer tells whether
 * more can come.
 */
class TopicVideoListCallback implements GameGuideApi.VideoListCallback {
	private final TopicDetailActivity activity;

	TopicVideoListCallback(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseResponse response) {
		TopicDetail page = (TopicDetail) response;
		// requestId goes back to -1 on either outcome.
		activity.requestId = -1;
		// pageIndex advances only on success; an error leaves it as it was.
		activity.pageIndex++;
		activity.adapter.appendItems(page.getItems());
		if (page.hasMore()) {
			activity.resetFooter();
		} else {
			activity.showNoMoreFooter();
		}
	}

	@Override
	public void onError(int taskType, int what, int status, String info) {
		activity.requestId = -1;
		// The footer is reset rather than marked as the end.
		activity.resetFooter();
		ToastUtils.showToast(activity, activity.getString(R.string.network_error_hint));
	}
}
