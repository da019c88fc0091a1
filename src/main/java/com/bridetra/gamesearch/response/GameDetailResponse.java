/*
 * Reads a game's page from the data object. The game is built with the same fields that
 * AppListResponse.readApps uses, and two flags are added: whether the game is released and whether
 * this user booked it.
 */
package com.bridetra.gamesearch.response;

import com.bridetra.gamesearch.mode.DownloadAppMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game's page: {"data": game, with "released" and this user's "bookStatus" (1 when booked)}.
 */
public class GameDetailResponse extends BaseResponse {
    private DownloadAppMode game;
    private boolean released;
    private boolean booked;

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        JSONObject data = json.getJSONObject("data");
        game = new DownloadAppMode(data.optString("icon"), data.getString("packageName"),
                data.getString("id"), data.getString("name"), data.getString("name"),
                data.getString("versionName"), data.getInt("versionCode"),
                data.getString("downloadUrl"), null, data.getLong("size"), null, -1L,
                data.optString("description"), null, null);
        released = data.getBoolean("released");
        // A missing bookStatus reads as 0, so the game counts as not booked. Any value other than
        // 1, such as 2, also means not booked.
        booked = data.optInt("bookStatus") == 1;
    }

    public DownloadAppMode getGame() {
        return game;
    }

    public boolean isReleased() {
        return released;
    }

    public boolean isBooked() {
        return booked;
    }
}
