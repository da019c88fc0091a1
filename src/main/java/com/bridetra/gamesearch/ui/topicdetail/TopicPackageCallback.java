package com.bridetra.gamesearch.ui.topicdetail;

import com.bridetra.gamesearch.app.DownloadHelper;
import com.bridetra.gamesearch.mode.PackageMode;

/**
 * Follows the engine's package states into the rows of the topic's games.
 */
public class TopicPackageCallback implements DownloadHelper.DownloadListener {
	private final TopicDetailActivity activity;

	TopicPackageCallback(TopicDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPackageChanged(PackageMode packageMode) {
		// Every change goes to the adapter, which redraws all rows of that package.
		activity.adapter.updatePackage(packageMode);
	}
}
