/*
 * Parses one page of topics after the base fields: each entry of data.topics becomes a Topic, and
 * data.hasMore tells whether another page exists.
 */
package com.bridetra.gamesearch.ui.gametopic;

import com.bridetra.gamesearch.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of topics: {"data": {"topics": [{"id", "title", "image"}, ...], "hasMore"}}.
 */
public class TopicList extends BaseResponse {

	/** One topic of the list. */
	public static class Topic {
		final String id;
		final String title;
		final String imageUrl;

		/**
		 * getString throws JSONException when a key is missing, so one topic without an id, title
		 * or image fails the whole page.
		 */
		Topic(JSONObject topic) throws JSONException {
			id = topic.getString("id");
			title = topic.getString("title");
			imageUrl = topic.getString("image");
		}
	}

	final List<Topic> topics = new ArrayList<Topic>();
	boolean hasMore;

	@Override
	public void parse(JSONObject json) throws JSONException {
		super.parse(json);
		JSONObject data = json.getJSONObject("data");
		JSONArray list = data.getJSONArray("topics");
		for (int i = 0; i < list.length(); i++) {
			topics.add(new Topic(list.getJSONObject(i)));
		}
		// Read after the topics, so a missing hasMore throws even when every topic parsed.
		hasMore = data.getBoolean("hasMore");
	}
}
