/*
 * Runnable that holds a target, a boolean and an action code. Its run method passes the boolean to
 * one of three static methods and casts the target to suit the action.
 */
package app.tasks2;

import com.google.firebase.installations.FirebaseInstallations;

import kr.co.solvemex.messenger.fragments.SettingAlarmFragment;

public final class BooleanActionRunnable implements Runnable {
    public final int action;
    public final Object target;
    public final boolean flag;

    public BooleanActionRunnable(Object obj, boolean z, int i) {
        this.action = i;
        this.target = obj;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        boolean z = this.flag;
        Object obj = this.target;
        // Actions 0 and 1 need a FirebaseInstallations target and call c or d. Any other action
        // needs a SettingAlarmFragment and applies the alarm setting, and a mismatched target
        // throws ClassCastException.
        switch (i) {
            case 0:
                FirebaseInstallations.c((FirebaseInstallations) obj, z);
                return;
            case 1:
                FirebaseInstallations.d((FirebaseInstallations) obj, z);
                return;
            default:
                SettingAlarmFragment.applyAlarmSetting((SettingAlarmFragment) obj, z);
                return;
        }
    }
}
