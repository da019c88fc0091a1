package com.bridetra.gamesearch.mode;

import org.json.JSONObject;

/**
 * A reward that a lottery's draw can win: its name and picture.
 */
public class LotteryReward {
    private final String name;
    private final String iconUrl;

    public LotteryReward(JSONObject reward) {
        // Both fields are optional and "" when absent, so a reward never fails to build.
        name = reward.optString("name");
        iconUrl = reward.optString("icon");
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
