/*
 * Alarm settings screen with five rows, each holding a switch. Tapping a row calls performClick on
 * its switch, which toggles it and then fires the same onClick. Row taps and direct switch taps
 * therefore end in one branch that reads the new checked state. Four switches are loaded from and
 * written to the account. The PC/Mobile switch is never loaded from the account; its state is
 * requested over the web socket and set later through setMobileAlarmSwitch.
 */
package kr.co.solvemex.messenger.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.messenger.R;

public class SettingAlarmFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.chattingAlarmLayout)
    View chattingAlarmLayout;
    @BindView(R.id.noteAlarmLayout)
    View noteAlarmLayout;
    @BindView(R.id.soundAlarmLayout)
    View soundAlarmLayout;
    @BindView(R.id.vibrationAlarmLayout)
    View vibrationAlarmLayout;
    @BindView(R.id.pcMobileAlarmLayout)
    View pcMobileAlarmLayout;
    @BindView(R.id.chattingAlarmSwitch)
    Switch chattingAlarmSwitch;
    @BindView(R.id.noteAlarmSwitch)
    Switch noteAlarmSwitch;
    @BindView(R.id.soundAlarmSwitch)
    Switch soundAlarmSwitch;
    @BindView(R.id.vibrationAlarmSwitch)
    Switch vibrationAlarmSwitch;
    @BindView(R.id.pcMobileAlarmSwitch)
    Switch pcMobileAlarmSwitch;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView barTitleText = activity.findViewById(R.id.barTitleText);
        barTitleText.setText(R.string.title_prefs_alarm_setting);

        chattingAlarmLayout.setOnClickListener(this);
        noteAlarmLayout.setOnClickListener(this);
        soundAlarmLayout.setOnClickListener(this);
        vibrationAlarmLayout.setOnClickListener(this);
        pcMobileAlarmLayout.setOnClickListener(this);

        // setChecked does not fire an OnClickListener, so loading the saved states here writes
        // nothing back to the account.
        chattingAlarmSwitch.setChecked(account.isMessengerAlarm());
        chattingAlarmSwitch.setOnClickListener(this);
        noteAlarmSwitch.setChecked(account.isNoteAlarm());
        noteAlarmSwitch.setOnClickListener(this);
        soundAlarmSwitch.setChecked(account.isSound());
        soundAlarmSwitch.setOnClickListener(this);
        vibrationAlarmSwitch.setChecked(account.isVibrate());
        vibrationAlarmSwitch.setOnClickListener(this);
        // The PC/Mobile switch gets a listener but no initial state here; it shows its layout
        // default until setMobileAlarmSwitch runs.
        pcMobileAlarmSwitch.setOnClickListener(this);

        // Requests the member options over the web socket; nothing in this method sets the
        // PC/Mobile switch from that request.
        webSocketController.requestMemberOption();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_alarm, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.chattingAlarmLayout:
                // performClick toggles the switch before running its click listener, so the switch
                // branch below sees the state after the toggle.
                chattingAlarmSwitch.performClick();
                break;

            case R.id.noteAlarmLayout:
                noteAlarmSwitch.performClick();
                break;

            case R.id.soundAlarmLayout:
                soundAlarmSwitch.performClick();
                break;

            case R.id.vibrationAlarmLayout:
                vibrationAlarmSwitch.performClick();
                break;

            case R.id.pcMobileAlarmLayout:
                pcMobileAlarmSwitch.performClick();
                break;

            case R.id.chattingAlarmSwitch:
            case R.id.noteAlarmSwitch:
            case R.id.soundAlarmSwitch:
            case R.id.vibrationAlarmSwitch:
            case R.id.pcMobileAlarmSwitch:
                // All five switches are CompoundButtons, so one cast serves them all, and
                // isChecked already holds the value after the toggle.
                CompoundButton curSwitch = (CompoundButton) view;
                boolean isChecked = curSwitch.isChecked();
                // Dispatches again on the same id to choose which setting receives the new state.
                switch (curSwitch.getId()) {
                    // 메신저 채팅 알림 설정
                    case R.id.chattingAlarmSwitch:
                        account.setMessengerAlarm(isChecked);
                        break;

                    // 쪽지 알림 설정
                    case R.id.noteAlarmSwitch:
                        account.setNoteAlarm(isChecked);
                        break;

                    // 소리 알림 설정
                    case R.id.soundAlarmSwitch:
                        account.setSound(isChecked);
                        break;

                    // 진동 알림 설정
                    case R.id.vibrationAlarmSwitch:
                        account.setVibrate(isChecked);
                        break;

                    // PC/Mobile 알림 설정
                    case R.id.pcMobileAlarmSwitch:
                        // Unlike the other switches, this one goes through the web socket instead
                        // of being stored on the account; the socket takes the opposite flag.
                        webSocketController.setMobileAppReceive(!isChecked);
                        break;
                }
                break;
        }
    }

    /**
     * Can be called from any thread, because the change is posted to the UI thread. The flag is
     * inverted: mobileAlarmOff true leaves the switch unchecked, and false checks it. setChecked
     * here does not fire onClick, so nothing is sent back over the socket.
     */
    public void setMobileAlarmSwitch(final boolean mobileAlarmOff) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pcMobileAlarmSwitch.setChecked(!mobileAlarmOff);
            }
        });
    }
}
