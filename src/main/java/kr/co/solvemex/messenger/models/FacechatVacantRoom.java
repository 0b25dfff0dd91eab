/*
 * Holds a vacant room's id, its name and an optional FacechatDuration, and exposes the chosen
 * duration as a string.
 */
package kr.co.solvemex.messenger.models;

public class FacechatVacantRoom extends FacechatBaseModel {
    private int id;
    private String roomName;
    private FacechatDuration duration;

    public FacechatVacantRoom(int id, String roomName, FacechatDuration duration) {
        this.id = id;
        this.roomName = roomName;
        this.duration = duration;
    }

    public FacechatDuration getDuration() {
        return duration;
    }

    public int getId() {
        return id;
    }

    public String getRoomName() {
        return roomName;
    }

    /**
     * Returns "" when no duration is set. Otherwise it returns String.valueOf of whatever
     * getSelectedDuration yields, so a value of 30 becomes "30".
     */
    public String getSelectedDuration() {
        if (duration == null) {
            return "";
        }

        return String.valueOf(duration.getSelectedDuration());
    }

    public void setDuration(FacechatDuration duration) {
        this.duration = duration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
