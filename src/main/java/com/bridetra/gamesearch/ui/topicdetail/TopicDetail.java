/*
 * Reads a topic answer into its fields and its page of games; until parse has run, the getters
 * give null, false or an empty list.
 */
package com.bridetra.gamesearch.ui.topicdetail;

import com.bridetra.gamesearch.response.BaseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic: {"data": {"id", "title", "summary" (HTML), "image", and, for a page of its games,
 * "games": [game, ...] and "hasMore"}}.
 */
public class TopicDetail extends BaseResult {
	private String id;
	private String title;
	private String summary;
	private String imageUrl;
	private boolean hasMore;
	private final List<TopicItem> items = new ArrayList<TopicItem>();

	@Override
	public void parse(JSONObject json) throws JSONException {
		super.parse(json);
		JSONObject data = json.getJSONObject("data");
		// These four are required: a missing key makes getString throw JSONException and parse
		// stops there.
		id = data.getString("id");
		title = data.getString("title");
		summary = data.getString("summary");
		imageUrl = data.getString("image");
		// An absent "hasMore" reads as false, which TopicVideoListCallback takes as the last page.
		hasMore = data.optBoolean("hasMore");
		JSONArray games = data.optJSONArray("games");
		// Without "games" the array is null, the loop runs zero times and items stays empty.
		for (int i = 0; games != null && i < games.length(); i++) {
			items.add(new TopicItem(games.getJSONObject(i), id));
		}
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public boolean hasMore() {
		return hasMore;
	}

	public List<TopicItem> getItems() {
		return items;
	}
}
