/*
 * A person row in the tree. It adds a profile image, an introduce text, a type, a department and a
 * presence status to Node. Only updateStatus changes the status, by reading the shared
 * OnlineUserInfo singleton. getStatus therefore returns the result of the last refresh, or None
 * before the first one.
 */
package kr.co.solvemex.messenger.treeview;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.models.OnlineUserInfo;

public class LeafNode extends Node {
    public enum Status {
        None, Online, Absent, Offline, Mobile,
    }

    private String introduce;
    public String profileImageUrl;
    /**
     * type starts as an empty string, so updateStatus can call equals on it without a null check.
     * department stays null until it is assigned.
     */
    public String type = "", department;

    private Status status = Status.None;
    /**
     * When this is false, updateStatus sets None whatever the online data says.
     */
    private boolean checkOnline = true;

    public LeafNode(Long _id, Long userId, String name, String profileImageUrl, int _level) {
        super(_id, userId, name, _level);
        this.profileImageUrl = profileImageUrl;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_leaf_node;
    }

    public final String getIntroduce() {
        return introduce;
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isIntroduceEmpty() {
        return introduce == null || introduce.isEmpty();
    }

    public final void updateStatus() {
        // Group entries, and nodes with online checking turned off, show no status.
        if (!checkOnline || type.equals("group")) {
            status = Status.None;
        } else {
            String onlineVal = OnlineUserInfo.getInstance().getOnlineUserMapAtValue(getUserId());

            // The checks run in order. "1" gives Online and "2" gives Absent. Otherwise a
            // registered device set gives Mobile, and everything else, including a missing entry,
            // gives Offline. For example, a value of "3" for a user with a device entry yields
            // Mobile.
            if (onlineVal != null && onlineVal.equals("1"))
                status = Status.Online;
            else if (onlineVal != null && onlineVal.equals("2"))
                status = Status.Absent;
            else if (OnlineUserInfo.getInstance().containsDeviceSet(getUserId())) {
                status = Status.Mobile;
            } else {
                status = Status.Offline;
            }
        }
    }

    /**
     * Stores the memo in the introduce field that getIntroduce and isIntroduceEmpty read.
     */
    public final void setMemo(String introduce) {
        this.introduce = introduce;
    }

    public final void setCheckOnline(boolean checkOnline) {
        this.checkOnline = checkOnline;
    }

}
