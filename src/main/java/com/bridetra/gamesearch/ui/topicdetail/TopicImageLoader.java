package com.bridetra.gamesearch.ui.topicdetail;

import android.text.Html;
import android.widget.TextView;

/**
 * Shows a topic's HTML summary in a text view.
 */
class TopicImageLoader {
	/**
	 * One shared instance, which keeps no state between calls.
	 */
	private static final TopicImageLoader INSTANCE = new TopicImageLoader();

	static TopicImageLoader getInstance() {
		return INSTANCE;
	}

	void displayHtml(TextView view, String html) {
		view.setText(Html.fromHtml(html));
	}
}
