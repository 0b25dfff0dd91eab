/*
 * Binds the five row layouts and five switches of the alarm-settings layout into
 * SettingAlarmFragment's fields. A missing id throws, and the switch ids must hold Switch views or
 * the type check throws; unbind keeps the references.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class SettingAlarmFragment_ViewBinding implements Unbinder {
    public SettingAlarmFragment_ViewBinding(SettingAlarmFragment target, View view) {
        // Row layouts are kept as plain View since they only need a click listener.
        target.chattingAlarmLayout = Utils.findRequiredView(view, R.id.chattingAlarmLayout, "field 'chattingAlarmLayout'");
        target.noteAlarmLayout = Utils.findRequiredView(view, R.id.noteAlarmLayout, "field 'noteAlarmLayout'");
        target.soundAlarmLayout = Utils.findRequiredView(view, R.id.soundAlarmLayout, "field 'soundAlarmLayout'");
        target.vibrationAlarmLayout = Utils.findRequiredView(view, R.id.vibrationAlarmLayout, "field 'vibrationAlarmLayout'");
        target.pcMobileAlarmLayout = Utils.findRequiredView(view, R.id.pcMobileAlarmLayout, "field 'pcMobileAlarmLayout'");
        // The field type is Switch, so these views must be android.widget.Switch, not another
        // CompoundButton such as a CheckBox.
        target.chattingAlarmSwitch = Utils.findRequiredViewAsType(view, R.id.chattingAlarmSwitch, "field 'chattingAlarmSwitch'", Switch.class);
        target.noteAlarmSwitch = Utils.findRequiredViewAsType(view, R.id.noteAlarmSwitch, "field 'noteAlarmSwitch'", Switch.class);
        target.soundAlarmSwitch = Utils.findRequiredViewAsType(view, R.id.soundAlarmSwitch, "field 'soundAlarmSwitch'", Switch.class);
        target.vibrationAlarmSwitch = Utils.findRequiredViewAsType(view, R.id.vibrationAlarmSwitch, "field 'vibrationAlarmSwitch'", Switch.class);
        target.pcMobileAlarmSwitch = Utils.findRequiredViewAsType(view, R.id.pcMobileAlarmSwitch, "field 'pcMobileAlarmSwitch'", Switch.class);
    }

    @Override
    public void unbind() {
    }
}
