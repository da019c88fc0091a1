package com.bridetra.gamesearch.ui.topicdetail;

import android.content.DialogInterface;

import com.bridetra.gamesearch.view.OptionsDialog;

/**
 * The choice in the dialog asking before a download: continuing downloads the game.
 */
class TopicOptionsListener implements DialogInterface.OnClickListener {
	private final TopicDetailActivity activity;
	private final TopicItem item;

	TopicOptionsListener(TopicDetailActivity activity, OptionsDialog dialog, TopicItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only "continue" downloads; the negative button does nothing beyond closing the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.downloadItem(item);
		}
	}
}
