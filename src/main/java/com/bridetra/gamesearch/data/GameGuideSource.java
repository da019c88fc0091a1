/*
 * Parses a page of game guides from the server's JSON into GameGuide objects, kept in server
 * order. Each call to parse appends to the same list, and getGuides returns that list itself
 * rather than a copy.
 */
package com.bridetra.gamesearch.data;

import com.bridetra.gamesearch.mode.GameGuide;
import com.bridetra.gamesearch.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a game's guides: {"data": [{"id", "title", "url"}, ...]}.
 */
public class GameGuideSource extends BaseResponse {
    private final List<GameGuide> guides = new ArrayList<GameGuide>();

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        // getJSONArray and getString throw JSONException when "data", or any item's id, title or
        // url, is missing, so one bad item stops the parse and leaves only the guides before it in
        // the list.
        JSONArray items = json.getJSONArray("data");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            GameGuide guide = new GameGuide();
            guide.id = item.getString("id");
            guide.title = item.getString("title");
            guide.url = item.getString("url");
            guides.add(guide);
        }
    }

    public List<GameGuide> getGuides() {
        return guides;
    }
}
