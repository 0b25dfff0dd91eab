/*
 * Carries the outcome of a face chat server call: HTTP status, a success flag and an optional
 * message. The flag and the message can be changed after construction.
 */
package kr.co.solvemex.messenger.models;

public class FacechatBaseResponse {
    private int httpStatus;
    private boolean isSucceed;
    private String message;

    public FacechatBaseResponse(int httpStatus, boolean isSucceed, String message) {
        this.httpStatus = httpStatus;
        this.isSucceed = isSucceed;
        this.message = message;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getOptMessage(String defaultMessage) {
        // A null or empty message falls back to defaultMessage. A message made only of spaces
        // still counts as present and is returned.
        if (message == null) {
            return defaultMessage;
        }

        if (message.isEmpty()) {
            return defaultMessage;
        }

        return message;
    }

    public boolean isSucceed() {
        return isSucceed;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSucceed(boolean succeed) {
        isSucceed = succeed;
    }
}
