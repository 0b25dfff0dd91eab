/*
 * Holds one occupied Facechat room: an int id, a room image Uri, a title and an expiry Date. The
 * constructor sets all of them, and setters can replace each one.
 */
package kr.co.solvemex.messenger.models;

import android.net.Uri;

import java.util.Date;

public class FacechatOccupiedRoom extends FacechatBaseModel {
    private int id;
    private Uri roomImageUri;
    private String roomTitle;
    /**
     * Stored by reference, so if a caller later changes the Date it passed in, getExpired returns
     * the changed value.
     */
    private Date expired;

    public FacechatOccupiedRoom(int id, Uri roomImageUri, String roomTitle, Date expired) {
        this.id = id;
        this.roomImageUri = roomImageUri;
        this.roomTitle = roomTitle;
        this.expired = expired;
    }

    public Date getExpired() {
        return expired;
    }

    public int getId() {
        return id;
    }

    public Uri getRoomImageUri() {
        return roomImageUri;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setExpired(Date expired) {
        this.expired = expired;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRoomImageUri(Uri roomImageUri) {
        this.roomImageUri = roomImageUri;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }
}
