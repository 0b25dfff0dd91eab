/*
 * Counts how many members are online out of a total. Each addOnlineInfo call raises the total, and
 * raises the online count only for online members; adjustOnlineCount then moves only the online
 * count, by a signed delta. The string constants are the status codes used elsewhere.
 */
package kr.co.solvemex.messenger.models;

public class OnlineInfo {
    public static final String ONLINE_INFO_OFFLINE = "0";
    public static final String ONLINE_INFO_ONLINE = "1";
    public static final String ONLINE_INFO_ABSENTIA = "2";
    public static final String ONLINE_INFO_MOBILE = "3";

    private int onlineCount;
    private int totalCount;

    public OnlineInfo() {
        this.onlineCount = 0;
        this.totalCount = 0;
    }

    public void addOnlineInfo(boolean isOnline) {
        if (isOnline) {
            this.onlineCount++;
        }

        totalCount++;
    }

    /**
     * A negative value lowers the count; nothing keeps it between 0 and totalCount.
     */
    public void adjustOnlineCount(int value) {
        this.onlineCount += value;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
