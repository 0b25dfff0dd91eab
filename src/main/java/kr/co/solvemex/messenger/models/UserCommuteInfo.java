/*
 * Parses a JSON reply into one commute string read from data.status. The String overload returns
 * null for null, empty or malformed text. The JSONObject overload returns null only for a null
 * body or a read failure, and keeps the string empty when data or status is missing.
 */
package kr.co.solvemex.messenger.models;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCommuteInfo {
    private String commute = "";

    public static UserCommuteInfo parse(String json) {
        if (json == null) {
            return null;
        }
        if (json.isEmpty()) {
            return null;
        }
        try {
            return parse(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getCommute() {
        return commute;
    }

    public static UserCommuteInfo parse(JSONObject body) {
        if (body == null) {
            return null;
        }

        UserCommuteInfo result = new UserCommuteInfo();
        try {
            JSONObject data = body.optJSONObject("data");
            if (data != null) {
                result.commute = data.optString("status", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
