/*
 * Turns a server answer whose data is an array of games into a list of DownloadAppMode objects.
 * parse lets the superclass read code and message first, then reads the array. readApps is static,
 * so HallData reuses the same game reading for its apps.
 */
package com.bridetra.gamesearch.response;

import com.bridetra.gamesearch.mode.DownloadAppMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of games: {"data": [game, ...]}, each game as a download knows it.
 */
public class AppListResponse extends BaseResponse {
    private List<DownloadAppMode> apps;

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        apps = readApps(json.getJSONArray("data"));
    }

    public List<DownloadAppMode> getApps() {
        return apps;
    }

    /** The games of the server's answers: id, name, packageName, version, downloadUrl, size, icon. */
    public static List<DownloadAppMode> readApps(JSONArray games) throws JSONException {
        List<DownloadAppMode> apps = new ArrayList<DownloadAppMode>();
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            // A game missing packageName, id, name, versionName, versionCode, downloadUrl or size
            // throws JSONException and fails the whole list. A missing icon or description becomes
            // empty text. The name fills two constructor arguments.
            apps.add(new DownloadAppMode(game.optString("icon"), game.getString("packageName"),
                    game.getString("id"), game.getString("name"), game.getString("name"),
                    game.getString("versionName"), game.getInt("versionCode"),
                    game.getString("downloadUrl"), null, game.getLong("size"), null, -1L,
                    game.optString("description"), null, null));
        }
        return apps;
    }
}
