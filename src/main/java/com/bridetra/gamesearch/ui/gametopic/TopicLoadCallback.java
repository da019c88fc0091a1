package com.bridetra.gamesearch.ui.gametopic;

import com.bridetra.gamesearch.tools.GameGuideApi;
import com.bridetra.gamesearch.work.DataLoader;

/**
 * The first page of topics, loaded through the DataLoader, which shows the loading and error
 * states.
 */
class TopicLoadCallback extends TopicRequestCallback implements DataLoader.LoadCallback {
	TopicLoadCallback(GameTopicFragment fragment) {
		super(fragment);
	}

	@Override
	public void request(GameGuideApi.VideoListCallback answer) {
		// The page index and size come from the fragment. The answer is handled by the inherited
		// TopicRequestCallback.
		GameGuideApi.getInstance().fetchTopics(answer, fragment.pageIndex, GameTopicFragment.LOAD_TOPIC_NUM);
	}
}
