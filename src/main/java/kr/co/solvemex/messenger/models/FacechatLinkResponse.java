package kr.co.solvemex.messenger.models;

/**
 * Result of joining a face-chat room: the base status plus the link to open.
 */
public class FacechatLinkResponse extends FacechatBaseResponse {
    private String url;

    public FacechatLinkResponse(int httpStatus, boolean isSucceed, String message, String url) {
        super(httpStatus, isSucceed, message);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
