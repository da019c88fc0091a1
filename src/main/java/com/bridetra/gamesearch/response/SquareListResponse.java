package com.bridetra.gamesearch.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the square's items of a kind: {"data": {"total": n, "items": [item, ...]}}.
 */
public class SquareListResponse extends BaseResponse {
    /** An appraisal, activity, gift, information or topic; lotteryId and topicId may be empty. */
    public static class Item {
        /**
         * Only title is required; summary, giftNumber, lotteryId and topicId read as empty strings
         * when absent.
         */
        public String title;
        public String summary;
        public String giftNumber;
        public String lotteryId;
        public String topicId;
    }

    /**
     * Appended to by parse, so one instance holds one page.
     */
    private final List<Item> items = new ArrayList<Item>();
    private int total;

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        JSONObject data = json.getJSONObject("data");
        // total is the kind's count over all pages, not the size of items.
        total = data.getInt("total");
        JSONArray array = data.getJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Item item = new Item();
            item.title = object.getString("title");
            item.summary = object.optString("summary");
            item.giftNumber = object.optString("giftNumber");
            item.lotteryId = object.optString("lotteryId");
            item.topicId = object.optString("topicId");
            items.add(item);
        }
    }

    public List<Item> getItems() {
        return items;
    }

    /** The number of items of the kind on all pages. */
    public int getTotal() {
        return total;
    }
}
