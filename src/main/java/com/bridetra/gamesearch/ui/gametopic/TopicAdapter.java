/*
 * Backs the topic list with an in-memory list that only grows. appendTopics adds each page's
 * topics at the end and notifies the list, so earlier rows keep their positions. Each row reuses
 * the given view when there is one, loads the topic's image with the banner options and sets its
 * title.
 */
package com.bridetra.gamesearch.ui.gametopic;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.image.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics loaded so far, each row its picture and title.
 */
public class TopicAdapter extends BaseAdapter {
	private final FragmentActivity activity;
	private final List<TopicList.Topic> topics = new ArrayList<TopicList.Topic>();

	public TopicAdapter(FragmentActivity activity) {
		this.activity = activity;
	}

	public void appendTopics(TopicList list) {
		topics.addAll(list.topics);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, which stay valid because topics are only ever appended.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row gets both its image and its title set again below.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.topic_list_item, parent, false);
		}
		TopicList.Topic topic = topics.get(position);
		ImageLoadHelper.displayImage(topic.imageUrl, (ImageView) view.findViewById(R.id.picture),
				ImageLoadHelper.bannerOptions);
		((TextView) view.findViewById(R.id.title)).setText(topic.title);
		return view;
	}
}
