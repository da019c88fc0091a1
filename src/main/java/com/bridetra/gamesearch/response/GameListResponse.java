/*
 * Reads each category object of the data array into a GameInfo and keeps them in server order in
 * one list.
 */
package com.bridetra.gamesearch.response;

import com.bridetra.gamesearch.mode.GameInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The server's game categories with their games: {"data": [category, ...]}.
 */
public class GameListResponse extends BaseResponse {
    /**
     * getCategories returns this list itself, so a caller's changes show in the response.
     */
    private final ArrayList<GameInfo> categories = new ArrayList<GameInfo>();

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        JSONArray array = json.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            categories.add(new GameInfo(array.getJSONObject(i)));
        }
    }

    public ArrayList<GameInfo> getCategories() {
        return categories;
    }
}
