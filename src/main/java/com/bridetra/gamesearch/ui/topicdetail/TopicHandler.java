package com.bridetra.gamesearch.ui.topicdetail;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Message 1000, sent once the summary has been laid out: the fold button and the bottom line
 * show only when the summary has more than two lines.
 */
class TopicHandler extends Handler {
	private final TopicDetailActivity activity;

	TopicHandler(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A line count exists only after layout, hence the message. With two lines or fewer,
		// nothing is shown.
		if (msg.what == 1000 && activity.titleView.getLineCount() > 2) {
			activity.moreButton.setVisibility(View.VISIBLE);
			activity.bottomView.setVisibility(View.VISIBLE);
			activity.updateExpandButton();
		}
	}
}
