/*
 * Settings menu screen where each row opens a sub-screen through openInMain. The emoticon row is
 * the exception and starts an activity, and logout asks for confirmation first. All rows share
 * this fragment as one click listener, and onClick dispatches on view id. The emoticon row is
 * shown only when the local store holds at least one emoticon. The activity, account,
 * networkController and webSocketController fields are inherited from BaseFragment. When the view
 * is destroyed, the account preferences are saved and, inside a MainActivity, the main toolbar is
 * restored.
 */
package kr.co.solvemex.messenger.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.EmoticonListActivity;
import kr.co.solvemex.messenger.activities.LoginActivity;
import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.networks.WebService;

public class PrefsFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.loginInfo)
    View loginInfo;
    @BindView(R.id.contactListSetting)
    View contactListSetting;
    @BindView(R.id.emoticonLayout)
    View managementEmoticon;
    @BindView(R.id.versionInfo)
    View versionInfo;
    @BindView(R.id.logout)
    View logout;
    @BindView(R.id.personalInfo)
    View personalInfo;
    @BindView(R.id.alarmSetting)
    View alarmSetting;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        TextView barTitleText = activity.findViewById(R.id.barTitleText);
        barTitleText.setText(R.string.title_prefs);

        LocalStore localStore = LocalStore.getInstance(getActivity());
        int emoticonCount = localStore.getEmoticonCount();
        // A count of 0 or below hides the row with GONE, so it takes no space; any positive count
        // shows it.
        managementEmoticon.setVisibility(emoticonCount > 0 ? View.VISIBLE : View.GONE);

        // INVISIBLE rather than GONE hides the search button while keeping its space in the
        // toolbar layout.
        activity.findViewById(R.id.barSearchBtn).setVisibility(View.INVISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preference, container, false);
        ButterKnife.bind(this, view);
        // Every row uses this same listener, so a new row needs a case in onClick as well as a
        // registration here.
        loginInfo.setOnClickListener(this);
        contactListSetting.setOnClickListener(this);
        managementEmoticon.setOnClickListener(this);
        versionInfo.setOnClickListener(this);
        logout.setOnClickListener(this);
        personalInfo.setOnClickListener(this);
        alarmSetting.setOnClickListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        // getContext() is still non-null at this point, because onDestroyView runs before the
        // fragment detaches from its activity.
        account.savePreferences(getContext());
        FragmentActivity activity = this.activity;
        // Only a MainActivity host gets its title cleared and its main toolbar shown again; any
        // other host is left as this screen set it.
        if (activity instanceof MainActivity) {
            ((TextView) activity.findViewById(R.id.barTitleText)).setText(null);
            ((MainActivity) activity).showMainToolBar();
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
        case R.id.loginInfo:
            openInMain(new UserFragment());
            break;

        case R.id.contactListSetting:
            openInMain(new SettingContactListFragment());
            break;

        case R.id.versionInfo:
            openInMain(new UpdateFragment());
            break;

        case R.id.logout:
            // The cancel button has no listener, so it only closes the dialog; logout starts only
            // from the confirm button.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getString(R.string.message_confrim_logout))
                    .setNegativeButton(R.string.common_text_cancel, null)
                    .setPositiveButton(R.string.common_text_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Push unregistration must succeed before the login screen opens; on
                            // error a toast is shown and the user stays on this screen.
                            networkController.unregisterPush(activity, true, webSocketController, new WebService.SolvemexNetworkListener() {
                                @Override
                                public void onSuccess(String response) {
                                    LoginActivity.startLoginActivity(activity);
                                }

                                @Override
                                public void onError(int statusCode, String errorString) {
                                    Toast.makeText(activity, R.string.network_unknown_error, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
            break;

        case R.id.emoticonLayout:
            Intent emoticonListIntent = new Intent(getActivity(), EmoticonListActivity.class);
            startActivity(emoticonListIntent);
            break;

        case R.id.personalInfo:
            openInMain(new PersonalInfoFragment());
            break;

        case R.id.alarmSetting:
            openInMain(new SettingAlarmFragment());
            break;
        }
    }
}
