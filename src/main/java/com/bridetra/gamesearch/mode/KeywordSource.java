/*
 * Parses the server's hot keywords into a list of strings, in server order. HotKeywordManager
 * reads this list from AppState and cycles through it.
 */
package com.bridetra.gamesearch.mode;

import com.bridetra.gamesearch.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's hot keywords: {"data": ["keyword", ...]}.
 */
public class KeywordSource extends BaseResponse {
    private final List<String> keywords = new ArrayList<String>();

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        JSONArray array = json.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            // A missing or non-array "data" throws before anything is added, so the list then
            // stays empty.
            keywords.add(array.getString(i));
        }
    }

    public List<String> getKeywords() {
        return keywords;
    }
}
