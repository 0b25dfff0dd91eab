/*
 * Holds an error code and message from a face chat response; both default to empty strings.
 */
package kr.co.solvemex.messenger.models;

import org.json.JSONObject;

public class FacechatErrorDto {
    private String code;
    private String message;

    public FacechatErrorDto(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Missing keys become "" through optString. A null body throws inside the try, is caught and
     * logged, and the method returns null.
     */
    public static FacechatErrorDto fromJson(JSONObject body) {
        try {
            FacechatErrorDto result = new FacechatErrorDto();
            result.setCode(body.optString("code", ""));
            result.setMessage(body.optString("message", ""));

            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public FacechatErrorDto() {
        this.code = "";
        this.message = "";
    }
}
