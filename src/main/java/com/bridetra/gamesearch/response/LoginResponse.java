/*
 * Keeps the data object of a login or bind answer and reads each user field from it on request.
 */
package com.bridetra.gamesearch.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's account of a signed-in user (the login and bind answers): {"data": {"uid": ...}}.
 */
public class LoginResponse extends BaseResponse {
    private JSONObject user;

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        // The object is kept whole, so each getter reads it afresh. A missing data object makes
        // parse throw.
        user = json.getJSONObject("data");
    }

    public String getUid() {
        // Every getter needs parse to have run first, since user is null until then. A field the
        // server left out reads as empty text, or as 0 for the int getters.
        return user.optString("uid");
    }

    public String getToken() {
        return user.optString("token");
    }

    public String getSource() {
        return user.optString("source");
    }

    public String getNickname() {
        return user.optString("nickname");
    }

    public int getLoginType() {
        return user.optInt("loginType");
    }

    public String getBindPhone() {
        return user.optString("bindPhone");
    }

    public String getEmail() {
        return user.optString("email");
    }

    public String getBirthday() {
        return user.optString("birthday");
    }

    public String getGender() {
        return user.optString("gender");
    }

    public String getAvatarUrl() {
        return user.optString("avatarUrl");
    }

    public int getVipLevel() {
        return user.optInt("vipLevel");
    }
}
