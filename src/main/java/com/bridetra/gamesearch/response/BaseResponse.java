package com.bridetra.gamesearch.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer: {"code": the request kind's number, "msg": a message, "data": the content}.
 * Subclasses read their content in parse after calling super.
 */
public class BaseResponse {
    private String code;
    private String message;

    public void parse(JSONObject json) throws JSONException {
        // optString makes a missing code or msg read as an empty string, never null, so the
        // getters need no null check.
        code = json.optString("code");
        message = json.optString("msg");
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
