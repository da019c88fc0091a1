package com.bridetra.gamesearch.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridetra.gamesearch.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of one draw: its message, and whether it won a reward. It travels in a Parcel as
 * the answer's JSON text.
 */
public class LotteryResult extends BaseResponse implements Parcelable {
    private String answer;
    private String message;
    private boolean rewarded;

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        // Kept because the Parcel carries only this text; message and rewarded are rebuilt from
        // it.
        answer = json.toString();
        JSONObject data = json.getJSONObject("data");
        // "" when the server sends no message.
        message = data.optString("message");
        // A draw counts as won only when "reward" is a JSON object; an absent, null or non-object
        // value means no reward.
        rewarded = data.optJSONObject("reward") != null;
    }

    /** The draw's message: the reward won, or why there is none. */
    @Override
    public String getMessage() {
        return message;
    }

    public boolean hasReward() {
        return rewarded;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answer);
    }

    public static final Creator<LotteryResult> CREATOR = new Creator<LotteryResult>() {
        @Override
        public LotteryResult createFromParcel(Parcel source) {
            LotteryResult result = new LotteryResult();
            try {
                // Parses the text writeToParcel wrote; a JSON error becomes IllegalStateException,
                // since a Creator cannot throw checked exceptions.
                result.parse(new JSONObject(source.readString()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return result;
        }

        @Override
        public LotteryResult[] newArray(int size) {
            return new LotteryResult[size];
        }
    };
}
