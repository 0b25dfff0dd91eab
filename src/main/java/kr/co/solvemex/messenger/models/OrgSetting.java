/*
 * Holds shared organization display switches in one instance, created lazily with all three flags
 * false. The setters return this, so calls can be chained. setInstance replaces the shared object,
 * and the next getInstance call returns it; passing null makes the next call create a fresh
 * instance with every flag false.
 */
package kr.co.solvemex.messenger.models;

public class OrgSetting {
    private static OrgSetting instance;
    private boolean isShowPosition;
    private boolean isShowProfile;
    private boolean useBuddy;

    private OrgSetting() {
    }

    public static OrgSetting getInstance() {
        if (instance == null) {
            instance = new OrgSetting();
        }

        return instance;
    }

    public static void setInstance(OrgSetting instance) {
        OrgSetting.instance = instance;
    }

    public boolean isShowPosition() {
        return isShowPosition;
    }

    public boolean isShowProfile() {
        return isShowProfile;
    }

    public boolean isUseBuddy() {
        return useBuddy;
    }

    public OrgSetting setShowPosition(boolean showPosition) {
        isShowPosition = showPosition;
        return this;
    }

    public OrgSetting setShowProfile(boolean showProfile) {
        isShowProfile = showProfile;
        return this;
    }

    public OrgSetting setUseBuddy(boolean useBuddy) {
        this.useBuddy = useBuddy;
        return this;
    }
}
