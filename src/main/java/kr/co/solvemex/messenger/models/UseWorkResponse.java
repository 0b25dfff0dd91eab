/*
 * Parses a JSON reply into one use flag read from data.use_flag through Utility.isAffirmative. The
 * String overload returns null for null, empty or malformed text and otherwise delegates to the
 * JSONObject overload. That overload leaves the flag false when data is absent.
 */
package kr.co.solvemex.messenger.models;

import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

public class UseWorkResponse {

    private boolean useFlag = false;

    public static UseWorkResponse parse(String json) {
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

    public boolean getUseFlag() {
        return useFlag;
    }

    public static UseWorkResponse parse(JSONObject body) {
        if (body == null) {
            return null;
        }

        UseWorkResponse result = new UseWorkResponse();
        try {
            JSONObject data = body.optJSONObject("data");
            if (data != null) {
                result.useFlag = Utility.isAffirmative(data.optString("use_flag", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
