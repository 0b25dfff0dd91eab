package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

/**
 * Row layouts bind as plain views and the switches as Switch. SettingAlarmFragment calls
 * setChecked on the switches and casts them to CompoundButton in onClick, so these types must
 * hold.
 */
public class SettingAlarmFragment_ViewBinding implements Unbinder {
    public SettingAlarmFragment_ViewBinding(SettingAlarmFragment target, View view) {
        target.chattingAlarmLayout = Utils.a(view, R.id.chattingAlarmLayout, "field 'chattingAlarmLayout'");
        target.noteAlarmLayout = Utils.a(view, R.id.noteAlarmLayout, "field 'noteAlarmLayout'");
        target.soundAlarmLayout = Utils.a(view, R.id.soundAlarmLayout, "field 'soundAlarmLayout'");
        target.vibrationAlarmLayout = Utils.a(view, R.id.vibrationAlarmLayout, "field 'vibrationAlarmLayout'");
        target.pcMobileAlarmLayout = Utils.a(view, R.id.pcMobileAlarmLayout, "field 'pcMobileAlarmLayout'");
        target.chattingAlarmSwitch = Utils.b(view, R.id.chattingAlarmSwitch, "field 'chattingAlarmSwitch'", Switch.class);
        target.noteAlarmSwitch = Utils.b(view, R.id.noteAlarmSwitch, "field 'noteAlarmSwitch'", Switch.class);
        target.soundAlarmSwitch = Utils.b(view, R.id.soundAlarmSwitch, "field 'soundAlarmSwitch'", Switch.class);
        target.vibrationAlarmSwitch = Utils.b(view, R.id.vibrationAlarmSwitch, "field 'vibrationAlarmSwitch'", Switch.class);
        target.pcMobileAlarmSwitch = Utils.b(view, R.id.pcMobileAlarmSwitch, "field 'pcMobileAlarmSwitch'", Switch.class);
    }
}
