/*
 * Parses a lottery answer into its banner, share text, remaining chances, rules, rewards and
 * games, and keeps the answer's raw JSON text. writeToParcel writes only that text, and CREATOR
 * parses it again into a fresh instance, so every field is rebuilt by the same parse code. Scalar
 * fields are read leniently, while the rewards and games arrays are required.
 */
package com.bridetra.gamesearch.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridetra.gamesearch.mode.GameItem;
import com.bridetra.gamesearch.mode.LotteryReward;
import com.bridetra.gamesearch.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A lottery as the server answers it: banner, share text, the user's remaining chances, rules,
 * rewards and games. It travels in a Parcel as the answer's JSON text.
 */
public class LotteryInfo extends BaseResponse implements Parcelable {
    private String answer;
    private String bannerUrl;
    private String shareContent;
    private String lotteryCount;
    private String summary;
    private final List<LotteryReward> rewards = new ArrayList<LotteryReward>();
    private final List<GameItem> games = new ArrayList<GameItem>();

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        // The whole answer, envelope included, is kept so that createFromParcel can pass it back
        // through parse and restore the state BaseResponse reads as well.
        answer = json.toString();
        JSONObject data = json.getJSONObject("data");
        // optString without a fallback gives "" for a missing banner, share or lotteryCount,
        // whereas summary passes null, so getSummary returns null when the answer has no rules.
        bannerUrl = data.optString("banner");
        shareContent = data.optString("share");
        lotteryCount = data.optString("lotteryCount");
        summary = data.optString("summary", null);
        // Both arrays are required: getJSONArray throws JSONException when "rewards" or "games" is
        // absent, and getJSONObject throws for any element that is not an object.
        JSONArray list = data.getJSONArray("rewards");
        for (int i = 0; i < list.length(); i++) {
            rewards.add(new LotteryReward(list.getJSONObject(i)));
        }
        list = data.getJSONArray("games");
        for (int i = 0; i < list.length(); i++) {
            games.add(new GameItem(list.getJSONObject(i)));
        }
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getShareContent() {
        return shareContent;
    }

    /** The user's remaining chances to draw. */
    public String getLotteryCount() {
        return lotteryCount;
    }

    /** The rules. */
    public String getSummary() {
        return summary;
    }

    public List<LotteryReward> getRewards() {
        return rewards;
    }

    public List<GameItem> getGames() {
        return games;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the JSON text goes into the Parcel; flags are not used.
        dest.writeString(answer);
    }

    public static final Creator<LotteryInfo> CREATOR = new Creator<LotteryInfo>() {
        @Override
        public LotteryInfo createFromParcel(Parcel source) {
            LotteryInfo info = new LotteryInfo();
            try {
                // createFromParcel cannot throw a checked exception, so a string that fails to
                // parse is rethrown as IllegalStateException wrapping the JSONException.
                info.parse(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return info;
        }

        @Override
        public LotteryInfo[] newArray(int size) {
            return new LotteryInfo[size];
        }
    };
}
