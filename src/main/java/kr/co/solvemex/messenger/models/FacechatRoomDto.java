/*
 * Maps one JSON object describing a face-chat room into a plain holder with getters and setters.
 * fromJson is the only place that fills the fields from JSON. Absent numeric keys fall back to
 * Double.MIN_VALUE, absent strings to "", and the expiry text goes through Utility.parseIsoDate.
 * Any exception raised while building is printed and swallowed, so callers get null rather than an
 * exception.
 */
package kr.co.solvemex.messenger.models;

import java.util.Date;

import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONObject;

public class FacechatRoomDto {
    private double no;
    private double serverNo;
    private double basicInfoNo;
    private long creatorUserNo;
    private String name;
    private String urlId;
    private double duration;
    private double limitParticipants;
    private Date expiresAt;

    /**
     * Double.MIN_VALUE is the smallest positive double, not a negative number, so a missing "no"
     * reads as a tiny positive value rather than zero. Callers that need to detect an absent key
     * must compare against Double.MIN_VALUE exactly.
     */
    public static FacechatRoomDto fromJson(JSONObject json) {
        try {
            FacechatRoomDto dto = new FacechatRoomDto();
            dto.setNo(json.optDouble("no", Double.MIN_VALUE));
            dto.setServerNo(json.optDouble("server_no", Double.MIN_VALUE));
            dto.setBasicInfoNo(json.optDouble("basic_info_no", Double.MIN_VALUE));
            // optLong with no default gives 0 when "creator_user_no" is absent or not numeric,
            // unlike the double fields above.
            dto.setCreatorUserNo(json.optLong("creator_user_no"));
            dto.setName(json.optString("name", ""));
            dto.setUrlId(json.optString("url_id", ""));
            dto.setDuration(json.optDouble("duration", Double.MIN_VALUE));
            dto.setLimitParticipants(json.optDouble("limit_participants", Double.MIN_VALUE));
            // What expiresAt holds for a missing key depends on how Utility.parseIsoDate treats
            // the string it is given.
            dto.setExpiresAt(Utility.parseIsoDate(json.optString("expires_at", "")));

            return dto;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when something inside the try threw; the partly filled dto is discarded.
        return null;
    }

    public double getBasicInfoNo() {
        return basicInfoNo;
    }

    public long getCreatorUserNo() {
        return creatorUserNo;
    }

    public double getDuration() {
        return duration;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    public double getLimitParticipants() {
        return limitParticipants;
    }

    public String getName() {
        return name;
    }

    public double getNo() {
        return no;
    }

    public double getServerNo() {
        return serverNo;
    }

    public String getUrlId() {
        return urlId;
    }

    public void setBasicInfoNo(double basicInfoNo) {
        this.basicInfoNo = basicInfoNo;
    }

    public void setCreatorUserNo(long creatorUserNo) {
        this.creatorUserNo = creatorUserNo;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setExpiresAt(Date expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setLimitParticipants(double limitParticipants) {
        this.limitParticipants = limitParticipants;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNo(double no) {
        this.no = no;
    }

    public void setServerNo(double serverNo) {
        this.serverNo = serverNo;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }
}
