/*
 * Parses a join-chat reply into its code string and a nested result object.
 */
package kr.co.solvemex.messenger.models;

import org.json.JSONObject;

public class FacechatJoinChatResponse {
    private String code;


    FacechatJoinChatResponseResult result;

    public FacechatJoinChatResponse() {

    }

    public String getCode() {
        return code;
    }

    public FacechatJoinChatResponseResult getResult() {
        return result;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setResult(FacechatJoinChatResponseResult result) {
        this.result = result;
    }

    /**
     * A missing code becomes "". optJSONObject gives null when "result" is absent or not an
     * object, and that null is passed on to FacechatJoinChatResponseResult.fromJson. Any
     * exception, including one from a null body, is logged and the method returns null.
     */
    public static FacechatJoinChatResponse fromJson(JSONObject body) {
        try {
            FacechatJoinChatResponse response = new FacechatJoinChatResponse();
            response.setCode(body.optString("code", ""));

            JSONObject result = body.optJSONObject("result");
            response.setResult(FacechatJoinChatResponseResult.fromJson(result));
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
