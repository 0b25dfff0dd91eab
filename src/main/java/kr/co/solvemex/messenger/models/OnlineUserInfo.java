/*
 * Holds a single shared record of user statuses, keyed by user number, and a set of user numbers
 * read from a device-list JSON reply. Both containers are created lazily. initOnlineUserMap must
 * run before putOnlineUserMap, which uses the map directly. The readers instead return null, a
 * default or false while their container does not yet exist.
 */
package kr.co.solvemex.messenger.models;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineUserInfo {
    private static OnlineUserInfo instance;
    private ConcurrentHashMap<Long, String> onlineUserMap = null;
    private HashSet<Long> deviceSet = null;

    /**
     * Creates the instance on the first call, without locking, and returns that same object
     * afterwards.
     */
    public static OnlineUserInfo getInstance() {
        if (instance == null) {
            instance = new OnlineUserInfo();
        }

        return instance;
    }

    public boolean containsDeviceSet(long profile) {
        return deviceSet != null && deviceSet.contains(profile);
    }

    public ConcurrentHashMap<Long, String> getOnlineUserMap() {
        return onlineUserMap;
    }

    public String getOnlineUserMapAtValue(long userNo) {
        if (onlineUserMap == null) {
            return null;
        }

        return onlineUserMap.get(userNo);
    }

    public void initOnlineUserMap() {
        if (onlineUserMap == null) {
            onlineUserMap = new ConcurrentHashMap<>();
        }

        onlineUserMap.clear();
    }

    /**
     * Expects {"result":[numbers]}; for example, {"result":[5,7]} leaves the set holding 5 and 7.
     * The set is cleared first, so on malformed input it keeps only the numbers read before the
     * JSONException, which may be none.
     */
    public void parseUseMobileDevice(String result) {
        if (deviceSet == null) {
            deviceSet = new HashSet<>();
        }

        deviceSet.clear();

        try {
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("result");

            for (int i = 0; i < array.length(); i++) {
                deviceSet.add(array.getLong(i));
            }
        } catch (JSONException ignored) { }
    }

    /**
     * Throws NullPointerException if initOnlineUserMap has never run, because the map does not
     * exist yet.
     */
    public void putOnlineUserMap(long userNo, String status) {
        onlineUserMap.put(userNo, status);
    }

    /**
     * Returns defaultProfile both when the map does not exist and when the user has no entry,
     * whereas the one-argument overload returns null in those cases.
     */
    public String getOnlineUserMapAtValue(long userNo, String defaultProfile) {
        return onlineUserMap != null && onlineUserMap.containsKey(userNo)
                ? onlineUserMap.get(userNo)
                : defaultProfile;
    }

}
