/*
 * Reads a game's booking page from the data object of a server answer, after the superclass has
 * read code and message.
 */
package com.bridetra.gamesearch.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A game's booking page: {"data": {"title", "content", "imageUrl", "bookStatus": 1 when booked}}.
 */
public class GameBookResponse extends BaseResponse {
    private String title;
    private String content;
    private String imageUrl;
    private int bookStatus;

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        JSONObject data = json.getJSONObject("data");
        title = data.getString("title");
        content = data.getString("content");
        imageUrl = data.optString("imageUrl");
        // getInt throws when bookStatus is absent or not a number, so the answer fails rather than
        // defaulting. Title and content are required the same way, while a missing imageUrl
        // becomes empty text.
        bookStatus = data.getInt("bookStatus");
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getBookStatus() {
        return bookStatus;
    }
}
