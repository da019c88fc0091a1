/*
 * Builds a category and its games from one JSON object, all at once in the constructor. id, name
 * and games are required and throw JSONException when missing, while label and icon fall back to
 * "". Each game becomes a Brief holding only its id and name.
 */
package com.bridetra.gamesearch.mode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A category of the server with its games: {"id", "name", "label", "icon", "games": [game, ...]}.
 */
public class GameInfo {
    /** A game of a category, as its grid shows and opens it. */
    public static class Brief {
        public String gameId;
        public String gameName;

        /**
         * getString throws when "id" or "name" is missing, so every Brief that exists has both
         * set.
         */
        public Brief(JSONObject game) throws JSONException {
            gameId = game.getString("id");
            gameName = game.getString("name");
        }
    }

    private final String id;
    private final String name;
    private final String label;
    private final String iconUrl;
    private final ArrayList<Brief> games = new ArrayList<Brief>();

    public GameInfo(JSONObject category) throws JSONException {
        id = category.getString("id");
        name = category.getString("name");
        label = category.optString("label");
        iconUrl = category.optString("icon");
        // A single game that is not an object, or that lacks id or name, makes the whole
        // constructor throw, so no partial category is ever returned.
        JSONArray array = category.getJSONArray("games");
        for (int i = 0; i < array.length(); i++) {
            games.add(new Brief(array.getJSONObject(i)));
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Returns the internal list itself, so changes a caller makes to it are seen by every holder
     * of this GameInfo.
     */
    public ArrayList<Brief> getGames() {
        return games;
    }
}
