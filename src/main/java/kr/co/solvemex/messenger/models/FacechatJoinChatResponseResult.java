/*
 * Parses the join-chat response JSON into room and server numbers, creator, name, URL id,
 * duration, participant limit, expiry and two passwords. fromJson gives each key a fallback, so an
 * absent number becomes Long.MIN_VALUE and an absent string becomes empty. It returns null only
 * when an exception escapes. Setters can overwrite any field afterwards.
 */
package kr.co.solvemex.messenger.models;

import org.json.JSONObject;

public class FacechatJoinChatResponseResult  {
    private long no;
    private long serverNo;
    private long basicInfoNo;
    private String creatorUserNo;
    private String name;
    private String urlId;
    private String duration;
    private long limitParticipants;
    private String expiresAt;
    private String moderatorPwd;
    private String attendeePwd;

    /**
     * If object is null, the first opt call throws a NullPointerException, which is caught, logged
     * and turned into a null result.
     */
    public static FacechatJoinChatResponseResult fromJson(JSONObject object) {
        try {
            FacechatJoinChatResponseResult facechatJoinChatResponseResult = new FacechatJoinChatResponseResult();
            // Long.MIN_VALUE marks a number that is absent or not numeric, which keeps it apart
            // from a real 0.
            facechatJoinChatResponseResult.setNo(object.optLong("no", Long.MIN_VALUE));
            facechatJoinChatResponseResult.setServerNo(object.optLong("server_no", Long.MIN_VALUE));
            facechatJoinChatResponseResult.setBasicInfoNo(object.optLong("basic_info_no", Long.MIN_VALUE));
            // String keys fall back to empty text rather than null, so a freshly parsed object
            // never returns null from its string getters for an absent key.
            facechatJoinChatResponseResult.setCreatorUserNo(object.optString("creator_user_no", ""));
            facechatJoinChatResponseResult.setName(object.optString("name", ""));
            facechatJoinChatResponseResult.setUrlId(object.optString("url_id", ""));
            facechatJoinChatResponseResult.setDuration(object.optString("duration", ""));
            facechatJoinChatResponseResult.setLimitParticipants(object.optLong("limit_participants", Long.MIN_VALUE));
            facechatJoinChatResponseResult.setExpiresAt(object.optString("expires_at", ""));
            facechatJoinChatResponseResult.setModeratorPwd(object.optString("moderator_pwd", ""));
            facechatJoinChatResponseResult.setAttendeePwd(object.optString("attendee_pwd", ""));
            return facechatJoinChatResponseResult;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception inside the try was caught and logged.
        return null;
    }

    public String getAttendeePwd() {
        return attendeePwd;
    }

    public float getBasicInfoNo() {
        return basicInfoNo;
    }

    public String getCreatorUserNo() {
        return creatorUserNo;
    }

    public String getDuration() {
        return duration;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public float getLimitParticipants() {
        return limitParticipants;
    }

    public String getModeratorPwd() {
        return moderatorPwd;
    }

    public String getName() {
        return name;
    }

    public long getNo() {
        return no;
    }

    public float getServerNo() {
        return serverNo;
    }

    public String getUrlId() {
        return urlId;
    }

    public void setAttendeePwd(String attendeePwd) {
        this.attendeePwd = attendeePwd;
    }

    public void setBasicInfoNo(long basicInfoNo) {
        this.basicInfoNo = basicInfoNo;
    }

    public void setCreatorUserNo(String creatorUserNo) {
        this.creatorUserNo = creatorUserNo;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setLimitParticipants(long limitParticipants) {
        this.limitParticipants = limitParticipants;
    }

    public void setModeratorPwd(String moderatorPwd) {
        this.moderatorPwd = moderatorPwd;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(long no) {
        this.no = no;
    }

    public void setServerNo(long serverNo) {
        this.serverNo = serverNo;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }
}
