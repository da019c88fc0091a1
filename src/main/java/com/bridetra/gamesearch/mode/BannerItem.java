package com.bridetra.gamesearch.mode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One banner of the hall, or one of its activities: the picture and texts of its style, and its
 * target, a game, a topic or a lottery (type and targetId).
 */
public class BannerItem {
    public static final String TYPE_GAME = "game";
    public static final String TYPE_TOPIC = "topic";
    public static final String TYPE_LOTTERY = "lottery";

    /**
     * Fields are read from the JSON on each call, so absent ones give "" or 0 rather than an
     * exception.
     */
    private final JSONObject json;
    private final List<String> iconUrls = new ArrayList<String>();
    private int position;

    public BannerItem(JSONObject json) {
        this.json = json;
        JSONArray icons = json.optJSONArray("icons");
        // A missing or non-array "icons" leaves the list empty.
        for (int i = 0; icons != null && i < icons.length(); i++) {
            iconUrls.add(icons.optString(i));
        }
    }

    public String getBannerId() {
        return json.optString("id");
    }

    /** The layout: 10 five-star game, 11 recommended game, 3 and 7 activity, 6 topic, else a picture. */
    public int getStyle() {
        // 0 when absent, which falls under "else a picture".
        return json.optInt("style");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getTargetId() {
        return json.optString("targetId");
    }

    public String getBackgroundUrl() {
        // Null, not "", when there is no background, unlike the other texts.
        return json.optString("background", null);
    }

    public List<String> getIconUrls() {
        return iconUrls;
    }

    public String getName() {
        return json.optString("name");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getTag() {
        return json.optString("tag");
    }

    public int getDownloadCount() {
        return json.optInt("downloadCount");
    }

    public int getPraiseCount() {
        return json.optInt("praiseCount");
    }

    public int getJoinerCount() {
        return json.optInt("joinerCount");
    }

    public int getGameCount() {
        return json.optInt("gameCount");
    }

    /** The banner's place in the pager. */
    public void setPosition(int position) {
        this.position = position;
    }
}
