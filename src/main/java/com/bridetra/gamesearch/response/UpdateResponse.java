package com.bridetra.gamesearch.response;

import com.bridetra.gamesearch.mode.DownloadAppMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The games that have a newer version than the installed one: {"data": [game, ...]}.
 */
public class UpdateResponse extends BaseResponse {
    private final List<DownloadAppMode> apps = new ArrayList<DownloadAppMode>();

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        JSONArray games = json.getJSONArray("data");
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            apps.add(new DownloadAppMode(game.optString("icon"), game.getString("packageName"),
                    game.getString("id"), game.getString("name"), game.getString("name"),
                    game.getString("versionName"), game.getInt("versionCode"),
                    game.getString("downloadUrl"), null, game.getLong("size"), null, -1L,
                    game.optString("description"), null, null));
        }
    }

    public List<DownloadAppMode> getApps() {
        return apps;
    }
}
