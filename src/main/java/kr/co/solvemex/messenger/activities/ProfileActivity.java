/*
 * Shows a contact's profile: name, job titles, departments and a contact list for each office.
 * onCreate picks the contact from saved state or intent extras, hides the notice fragment, shows a
 * progress dialog and starts background work. loadProfile looks the user up locally, finishing the
 * screen if the user is absent, and otherwise asks the server for details. onProfileResponse
 * parses that reply, fills the text views, posts one UI task per office and dismisses the dialog.
 * While the screen is resumed, a listener forwards socket messages and status changes to
 * ProfileHandler.
 */
package kr.co.solvemex.messenger.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.adapters.ContactRecyclerAdapter;
import kr.co.solvemex.messenger.chat.NotificationListener;
import kr.co.solvemex.messenger.controller.WebSocketController;
import kr.co.solvemex.messenger.custom.CustomProgressDialog;
import kr.co.solvemex.messenger.fragments.ChangeTodayMsgFragment;
import kr.co.solvemex.messenger.handler.SolvemexHandler;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.Office;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.repository.RepositoryContainer;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;
import kr.co.solvemex.messenger.utils.UIFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity implements View.OnClickListener

{

    private TextView nameTextView;
    /**
     * Registered in onResume and removed in onPause, so socket events reach the handler only while
     * this screen is in front.
     */
    private final NotificationListener notificationListener5 = new NotificationListener() {

        @Override
        public void onMessageArrived(Message message) {
            profileHandler.handleMessage(message, message.isOwner());
        }

        @Override
        public void onStatusChanged(int status) {
            profileHandler.showError(status);

        }


        @Override
        public void onSessionRejected() {
            refreshUi();


        }
    };
    /**
     * Contact to show. It stays NO_VALUE (0) when neither saved state nor extras supply it, as
     * happens when the intent carries a data URI.
     */
    private long contactSeq = NO_VALUE;
    private String contactName = null;
    private final ProfileHandler profileHandler = new ProfileHandler(this);
    /**
     * Dialog shown in onCreate; it is set to null once dismissed, so later dismiss attempts skip
     * it.
     */
    private CustomProgressDialog progressDialog = null;

    public static final int NO_VALUE = 0;

    /**
     * Loads the profile for contactSeq. With no stored user, the dialog is dismissed and the
     * screen finishes. Otherwise the stored user is posted to the UI thread through
     * UiUpdateRunnable2 and the server is asked for details. A reply goes to onProfileResponse; a
     * failure shows a toast and dismisses the dialog. UI work is posted with runOnUiThread, so
     * this method may run off the UI thread.
     */
    public static void loadProfile(ProfileActivity activity) {


        UserEntity user = RepositoryContainer.getInstance().getUserRepository().getUser(activity.contactSeq);
        if (user == null) {
            dismissProgressDialog(activity);
            activity.finish();
        } else {
            ProfileHandler handler = activity.profileHandler;
            activity.runOnUiThread(new UiUpdateRunnable2(1, handler, user));
            // The lookup key is the account domain, or the contact's name when the domain is
            // empty.
            String email = activity.account.getDomain().equalsIgnoreCase("") ? activity.contactName : activity.account.getDomain();
            activity.networkController.getUserDetail(activity.contactSeq, email, new WebService.SolvemexNetworkListener() {
                @Override
                public void onSuccess(String result) {
                    onProfileResponse(activity, result);
                }

                @Override
                public void onError(int error, String errorMessage) {
                    Toast.makeText(activity, R.string.profile_load_failed, Toast.LENGTH_SHORT).show();
                    dismissProgressDialog(activity);
                }
            });
        }
    }

    /**
     * Runs on the UI thread, where the dialog must be touched; the field is cleared even when the
     * dialog was not showing.
     */
    private static void dismissProgressDialog(final ProfileActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                activity.progressDialog = null;
            }
        });
    }

    /**
     * Fills the profile from the server reply. Offices go into a HashSet, so offices equal under
     * Office equality collapse into one, and job titles and office blocks do not follow the
     * array's order. A JSON error shows a toast but still runs the office and dialog steps with
     * whatever was parsed before it.
     */
    static void onProfileResponse(ProfileActivity activity, String result) {

        ProfileHandler handler = activity.profileHandler;

        Set<Office> offices = new HashSet<>();
        try {

            UserProfile profile = new UserProfile();

            Office.Parser officeParser = new Office.Parser();
            JSONObject resultObject = new JSONObject(result);
            String code = resultObject.getString("code");
            if (WebSocketController.isSuccessCode(code)) {
                JSONObject obj = resultObject.getJSONObject("result");
                long peerAccount = obj.optLong("seq");
                profile.name = obj.optString("name");
                final String strPhotoUrl = obj.optString("photourl");
                profile.phoneNumber = obj.optString("phonenum");
                final String phone2 = obj.optString("phonenum");
                String phoneNumber = phone2;
                JSONArray officesObject = obj.optJSONArray("office_info");
                if (officesObject != null) {
                    for (int i = 0; i < officesObject.length(); i++) {
                        final Office newOffice = officeParser.of(officesObject.optJSONObject(i));
                        offices.add(newOffice);
                        // When phonenum is empty, the first office in array order that has a phone
                        // supplies it. For example, if the first office has no phone and the
                        // second has one, the second one's phone is used.
                        if (phoneNumber == null || phoneNumber.length() == 0) {
                            phoneNumber = newOffice.getPhone();
                        }
                    }

                }
                if (phoneNumber != null && phoneNumber.length() > 0) {
                    profile.phoneNumber = phoneNumber;
                }

                //프로필 info수정
                List<String> jobTitles = new ArrayList<>();
                for (Office office : offices) {
                    jobTitles.add(office.getJobAndPosition());
                }
                // Titles are joined one per line, and the job view is made visible only when the
                // joined text is not empty.
                String jobTitlesttl = TextUtils.join("\n", jobTitles);
                if (!jobTitlesttl.isEmpty()) {
                    activity.nameTextView.setVisibility(View.VISIBLE);
                    activity.nameTextView.setText(jobTitlesttl);
                }

            }
            // The name is set even when the code is not a success, in which case profile.name is
            // still null.
            TextView vname = ((TextView) (activity.findViewById(R.id.contact_name_textview)));
            vname.setText(profile.name);
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(activity, R.string.profile_load_failed, Toast.LENGTH_SHORT).show();
        }


        if (!offices.isEmpty()) {
            for (final Office office : offices) {

                // Each office gets its own UI task. Its departments are appended as text views to
                // department_layout, and an inflated contact list is added to profile_layout only
                // when the office yields contact rows.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ViewGroup profileLayout = (LinearLayout) activity.findViewById(R.id.profile_layout);


                        LinearLayout departmentLayout = (LinearLayout) activity.findViewById(R.id.department_layout);
                        for (String department :
                                office.getDepartments()) {

                            departmentLayout.addView(UIFactory.createTextView(activity, department));
                        }

                        View contactLayout = activity.getLayoutInflater().inflate(R.layout.child_layout_profile_activity, null);
                        RecyclerView recyclerView = (RecyclerView) contactLayout.findViewById(R.id.recycler_view);

                        // The rows depend on whether the account domain is empty and on the
                        // signed-in user's seq.
                        List<ContactRecyclerAdapter.ContactRowItem> items = office.getContactRowItems(activity.account.getDomain().equalsIgnoreCase(""), activity.account.getUserSeq(), activity);

                        if (items != null && items.size() > 0) {
                            ContactRecyclerAdapter adapter = new ContactRecyclerAdapter(items);
                            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                            recyclerView.setAdapter(adapter);

                            profileLayout.addView(contactLayout);
                        }





                    }
                });
            }
        }

        // Errors from dismissing are swallowed, and the field is cleared only after a dismiss
        // succeeds.
        if (activity.progressDialog != null) {
            if (activity.progressDialog.isShowing()) {
                try {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                } catch (Exception e) {
                    e.getMessage();
                }
            }

        }

    }

    @Override
    public void onClick(View view) {
        // Only the top bar's navigation button acts, and it closes the screen.
        switch (view.getId()) {
            case R.id.contents_top_bar_navigation_button:
                finish();
                break;

            default:
                break;
        }
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Result 5 is set before anything else, so the caller receives RESULT_OK with it however
        // the screen closes.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("result", 5);
        setResult(RESULT_OK, resultIntent);

        Intent intent = getIntent();
        Uri uri = intent.getData();

        // Saved state takes priority. Without it, extras are read only when the intent has no data
        // URI; otherwise contactSeq stays NO_VALUE.
        if (savedInstanceState != null) {
            this.contactSeq = savedInstanceState.getLong("kr.co.solvemex.messenger.contacts_activity.profile_contactseq");
            this.contactName = savedInstanceState.getString("kr.co.solvemex.messenger.contacts_activity.profile_contact_basic_info_name");
        } else if (uri == null) {
            this.contactSeq = intent.getLongExtra("kr.co.solvemex.messenger.contacts_activity.profile_contactseq", this.contactSeq);
            this.contactName = intent.getStringExtra("kr.co.solvemex.messenger.contacts_activity.profile_contact_basic_info_name");
        }
        {
            // The notice fragment declared in the layout is hidden on this screen.
            ChangeTodayMsgFragment changeTodayMsgFragment = (ChangeTodayMsgFragment) getSupportFragmentManager().findFragmentById(R.id.notice_fragment);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(changeTodayMsgFragment);
            transaction.commit();
        }

        this.findViewById(R.id.chatting_send_button).setVisibility(View.INVISIBLE);

        ((TextView) this.findViewById(R.id.title_textview)).setText(R.string.contact_profile_tab);
        findViewById(R.id.contents_top_bar_navigation_button).setOnClickListener(this);

        nameTextView = (TextView) findViewById(R.id.contact_job_textview);

        // The dialog can be cancelled with back but not by touching outside it, and it holds a
        // plain ProgressBar.
        final CustomProgressDialog progressDialog = new CustomProgressDialog(ProfileActivity.this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(null);
        ProgressBar bar = new ProgressBar(ProfileActivity.this);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressDialog.addContentView(bar, params);
        progressDialog.show();
        this.progressDialog = progressDialog;

        // UiUpdateRunnable with 6 runs on a background thread through AsyncTask.execute, after the
        // dialog is already showing.
        AsyncTask.execute(new UiUpdateRunnable(6, ProfileActivity.this));
    }

    @Override
    protected final void onPause() {
        super.onPause();
        this.webSocketController.removeListener(notificationListener5);
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();

        finish();
    }

    @Override
    protected final void onResume() {
        super.onResume();
        this.webSocketController.addListener(notificationListener5);
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones onCreate reads back.
        outState.putLong("kr.co.solvemex.messenger.contacts_activity.profile_contactseq", contactSeq);
        outState.putString("kr.co.solvemex.messenger.contacts_activity.profile_contact_basic_info_name", contactName);
    }


    /**
     * Holder for the name and phone parsed by onProfileResponse.
     */
    static class UserProfile {
        String name;
        String phoneNumber;
    }

    /**
     * Handler bound to this activity; the socket listener passes messages and status changes to
     * it.
     */
    class ProfileHandler extends SolvemexHandler {

        public ProfileHandler(Activity activity) {
            super(activity);
        }

    }


}
