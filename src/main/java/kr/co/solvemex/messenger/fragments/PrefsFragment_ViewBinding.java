/*
 * Binds the seven clickable rows of the preference layout into PrefsFragment's View fields,
 * throwing on a missing id; unbind keeps the references.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class PrefsFragment_ViewBinding implements Unbinder {
    public PrefsFragment_ViewBinding(PrefsFragment target, View view) {
        target.loginInfo = Utils.findRequiredView(view, R.id.loginInfo, "field 'loginInfo'");
        target.contactListSetting = Utils.findRequiredView(view, R.id.contactListSetting, "field 'contactListSetting'");
        // The field and the id differ in name: managementEmoticon is found under emoticonLayout,
        // which is also the id onClick switches on.
        target.managementEmoticon = Utils.findRequiredView(view, R.id.emoticonLayout, "field 'managementEmoticon'");
        target.versionInfo = Utils.findRequiredView(view, R.id.versionInfo, "field 'versionInfo'");
        target.logout = Utils.findRequiredView(view, R.id.logout, "field 'logout'");
        target.personalInfo = Utils.findRequiredView(view, R.id.personalInfo, "field 'personalInfo'");
        target.alarmSetting = Utils.findRequiredView(view, R.id.alarmSetting, "field 'alarmSetting'");
    }

    @Override
    public void unbind() {
    }
}
