/*
 * The typed result of a face chat create call; it adds nothing to FacechatBaseResponse.
 */
package kr.co.solvemex.messenger.models;

public class FacechatCreateResponse extends FacechatBaseResponse {
    public FacechatCreateResponse(int httpStatus, boolean isSucceed, String message) {
        super(httpStatus, isSucceed, message);
    }
}
