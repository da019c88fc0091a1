/*
 * Turns the data array of a video answer into VideoItem objects, in server order.
 */
package com.bridetra.gamesearch.response;

import com.bridetra.gamesearch.mode.VideoItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of videos: {"data": [{"title", "cover", "url"}, ...]}.
 */
public class VideoListResponse extends BaseResponse {
    /**
     * parse fills this list in place, and getVideos returns it as is.
     */
    private final List<VideoItem> videos = new ArrayList<VideoItem>();

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        JSONArray items = json.getJSONArray("data");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            VideoItem video = new VideoItem();
            // Title and url are required, so one video without them fails the whole page with
            // JSONException. A missing cover becomes empty text.
            video.title = item.getString("title");
            video.coverUrl = item.optString("cover");
            video.url = item.getString("url");
            videos.add(video);
        }
    }

    public List<VideoItem> getVideos() {
        return videos;
    }
}
