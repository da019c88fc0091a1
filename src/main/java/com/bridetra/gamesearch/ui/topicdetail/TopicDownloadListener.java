package com.bridetra.gamesearch.ui.topicdetail;

/**
 * The topic screen's listener on the download engine, registered while the screen lives.
 */
class TopicDownloadListener extends TopicPackageCallback {
	/**
	 * Adds nothing, so it behaves exactly as TopicPackageCallback.
	 */
	TopicDownloadListener(TopicDetailActivity activity) {
		super(activity);
	}
}
