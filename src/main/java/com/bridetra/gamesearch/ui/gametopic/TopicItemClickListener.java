/*
 * Opens TopicDetailActivity for a tapped topic, passing its id and title as extras. The item comes
 * from parent.getItemAtPosition, which counts any header or footer rows. The instanceof check
 * makes a row whose item is not a Topic, including a null one, do nothing.
 */
package com.bridetra.gamesearch.ui.gametopic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bridetra.gamesearch.ui.topicdetail.TopicDetailActivity;

/**
 * A tap on a topic opens its page.
 */
class TopicItemClickListener implements AdapterView.OnItemClickListener {
	private final GameTopicFragment fragment;

	TopicItemClickListener(GameTopicFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof TopicList.Topic) {
			Intent intent = new Intent(fragment.getActivity(), TopicDetailActivity.class);
			intent.putExtra("topic.detail.topic.id", ((TopicList.Topic) item).id);
			intent.putExtra("topic.detail.topic.title", ((TopicList.Topic) item).title);
			fragment.startActivity(intent);
		}
	}
}
