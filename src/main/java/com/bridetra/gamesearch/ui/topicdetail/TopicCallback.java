package com.bridetra.gamesearch.ui.topicdetail;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.response.BaseResult;
import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.ui.ToastUtils;

/**
 * The answer of the topic's own request: the topic goes to the screen, a failure is told.
 */
public class TopicCallback implements GameGuideApi.VideoListCallback {
	private final TopicDetailActivity activity;

	public TopicCallback(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(BaseResponse response) {
		// The response is taken as a BaseResult and handed to the screen as it is.
		activity.onLoadSuccess((BaseResult) response);
	}

	@Override
	public void onError(int taskType, int what, int status, String info) {
		// The error's codes and info are not shown; every failure gives the same hint.
		ToastUtils.showToast(activity, activity.getString(R.string.network_error_hint));
	}
}
