/*
 * Holds the home hall's banners, activities and games, filled either from a server answer or from
 * cached text. parse turns the data object back into text and hands it to setContent, so both
 * paths go through the same reading. getContent therefore gives text that setContent can read
 * again later.
 */
package com.bridetra.gamesearch.response;

import com.bridetra.gamesearch.mode.BannerItem;
import com.bridetra.gamesearch.mode.DownloadAppMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The hall: {"data": {"banners": [...], "activities": [...], "apps": [game, ...]}}. The content
 * is the data as text, which the hall keeps as its cache and reads back with setContent.
 */
public class HallData extends BaseResult {
    private String content;
    private final ArrayList<BannerItem> banners = new ArrayList<BannerItem>();
    private final ArrayList<BannerItem> activities = new ArrayList<BannerItem>();
    private List<DownloadAppMode> apps;

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        setContent(json.getJSONObject("data").toString());
    }

    /**
     * content is stored before reading, so it is kept even when a missing banners, activities or
     * apps array makes reading throw. Banners and activities are appended to the final lists,
     * while apps is replaced.
     */
    public void setContent(String content) throws JSONException {
        this.content = content;
        JSONObject data = new JSONObject(content);
        read(data.getJSONArray("banners"), banners);
        read(data.getJSONArray("activities"), activities);
        apps = AppListResponse.readApps(data.getJSONArray("apps"));
    }

    private static void read(JSONArray items, List<BannerItem> into) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            into.add(new BannerItem(items.getJSONObject(i)));
        }
    }

    public String getContent() {
        return content;
    }

    public ArrayList<BannerItem> getBanners() {
        return banners;
    }

    public ArrayList<BannerItem> getActivities() {
        return activities;
    }

    public List<DownloadAppMode> getApps() {
        return apps;
    }
}
