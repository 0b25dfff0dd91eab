/*
 * Contact-list display settings, where two rows each open a single-choice dialog. One dialog
 * toggles whether contacts show a profile image, the other whether they show a position. The
 * selection is held in choiceIndex until confirm, which stores the choice on the account. The
 * matching update method then refreshes the label and passes the value to MainActivity. Cancel
 * dismisses without touching the account. The host must be a MainActivity, since both update
 * methods cast activity to it.
 */
package kr.co.solvemex.messenger.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.MainActivity;

public class SettingContactListFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.showPositionText)
    TextView showPositionText;
    @BindView(R.id.showProfileImageText)
    TextView showProfileImageText;

    /**
     * Pending dialog choice shared by both dialogs: 0 means show, 1 means hide. Each dialog resets
     * it from the account when it opens.
     */
    private int choiceIndex;

    /**
     * Reads the position flag back from the account, so it must run after any
     * setShowContactPosition call to show the stored value.
     */
    private void updateShowPosition() {
        int showPositionId = account.isShowContactPosition() ? R.string.show_text : R.string.hide_text;
        showPositionText.setText(showPositionId);
        ((MainActivity) activity).setShowPosition(account.isShowContactPosition());
    }

    /**
     * Same as updateShowPosition but for the profile-image flag; the local name positionId holds
     * the profile label id.
     */
    private void updateShowProfile() {
        int positionId = account.isShowContactProfile() ? R.string.show_text : R.string.hide_text;
        showProfileImageText.setText(positionId);
        ((MainActivity) activity).setShowProfile(account.isShowContactProfile());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView barTitleText = activity.findViewById(R.id.barTitleText);
        barTitleText.setText(R.string.prefs_contact_list_setting);

        // Both labels start from the account values each time the activity is created, and
        // MainActivity is given both values again here.
        updateShowProfile();
        updateShowPosition();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_contact_list, container, false);
        ButterKnife.bind(this, view);
        view.findViewById(R.id.profileSettingLayout).setOnClickListener(this);
        view.findViewById(R.id.positionSettingLayout).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.profileSettingLayout:
                boolean showProfile = account.isShowContactProfile();
                // Maps the flag to a list index: true preselects item 0, false preselects item 1.
                choiceIndex = showProfile ? 0 : 1;
                new AlertDialog.Builder(activity)
                        .setSingleChoiceItems(R.array.profile_setting, choiceIndex,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // A tap only records the index; the account changes only
                                        // on confirm.
                                        choiceIndex = i;
                                    }
                                })
                        .setNegativeButton(R.string.common_text_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                        .setPositiveButton(R.string.common_text_confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Example: with the profile shown, index 0 is preselected;
                                        // the user picks item 1 and confirms, so
                                        // setShowContactProfile(false) runs and the label becomes
                                        // hide_text.
                                        account.setShowContactProfile(choiceIndex == 0);
                                        updateShowProfile();
                                    }
                                }).create().show();
                break;

            case R.id.positionSettingLayout:
                // 직위 설정
                boolean showPosition = account.isShowContactPosition();
                choiceIndex = showPosition ? 0 : 1;
                new AlertDialog.Builder(activity)
                        .setSingleChoiceItems(R.array.profile_setting, choiceIndex,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        choiceIndex = i;
                                    }
                                })
                        .setNegativeButton(R.string.common_text_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                        .setPositiveButton(R.string.common_text_confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // choiceIndex 0 stores true; any other index, including 1,
                                        // stores false.
                                        account.setShowContactPosition(choiceIndex == 0);
                                        updateShowPosition();
                                    }
                                }).create().show();
                break;
        }
    }
}
