/*
 * Drives the sign-in screen: it blocks rooted devices, asks for notification permission, then
 * either logs in with stored credentials or waits for the user to submit an id and password. Both
 * paths first fetch the server's minimum app version and, if the app is new enough, call
 * verifyCredentials, which may branch to an OTP panel or to error dialogs keyed on the reply code.
 * On a '0000' reply, device registration calls completeAuthentication, which opens the web socket;
 * the session-accepted callback then syncs emoticon categories, and routeToNextScreen hands off to
 * the share or main screen. The shared account and controller fields and the loginFailed and
 * reloginPending flags tie these callbacks together, while animateLoginLoading cross-fades between
 * the form and the loading view.
 */
package kr.co.solvemex.messenger.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.messaging.FirebaseMessaging;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.DismissDialogListener;
import app.listeners.LoginEditorActionListener;
import app.listeners.LoginPermissionCallback;
import app.listeners.LoginRunnable;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.SolvemexApp;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.chat.NotificationListener;
import kr.co.solvemex.messenger.controller.NetworkController;
import kr.co.solvemex.messenger.controller.WebSocketController;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.models.Emoticon;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.repository.RepositoryContainer;
import kr.co.solvemex.messenger.utils.AESForNodejs;
import kr.co.solvemex.messenger.utils.EmoticonUtility;
import kr.co.solvemex.messenger.utils.SoftKeyboardWatcher;
import kr.co.solvemex.messenger.utils.Utility;

public class LoginActivity extends Activity implements SoftKeyboardWatcher.SoftKeyboardStateListener {

    public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.no_connected_text) AppCompatTextView mNotConnectedTextView;
    @BindView(R.id.id_input) EditText mIdInput;
    @BindView(R.id.password_input) EditText mPasswordInput;
    @BindView(R.id.whole_login_layout) ViewGroup mWholeLoginLayout;
    @BindView(R.id.not_connected_wrapper) ViewGroup mNotConnectedUIWrapper;
    @BindView(R.id.login_box_wrapper) ViewGroup mLoginBoxWrapper;
    @BindView(R.id.otp_auth_wrapper) ViewGroup mOtpAuthWrapper;
    @BindView(R.id.otp_editor) EditText mOtpEditor;
    @BindView(R.id.otp_auth_btn) Button mOtpAuthBtn;
    @BindView(R.id.otp_back_btn) View mOtpBackBtn;
    @BindView(R.id.login_icon) View mLoginIconView;
    @BindView(R.id.copyright) ImageView mCopyrightView;
    @BindView(R.id.login) Button mLandLoginButton;
    @BindView(R.id.port_login_btn) Button mPortLoginButton;
    @BindView(R.id.login_loading) ImageView mLoginLoadingView;

    private SoftKeyboardWatcher keyboardWatcher;

    /**
     * The account and both controllers are set in onCreate only after the root check passes, which
     * is why autoLogin and onResume fetch them again when they are still null.
     */
    Account account = null;
    WebSocketController webSocketController = null;
    NetworkController networkController = null;

    /**
     * Registered with the web socket controller in onResume and removed in onPause, so session
     * callbacks are only handled while this screen is in the foreground; an accepted session leads
     * to emoticon sync and then the move to the next screen.
     */
    private NotificationListener notificationListener = new NotificationListener() {
        @Override
        public void onSessionRejected() {
            runOnUiThread(new UiUpdateRunnable(1, LoginActivity.this));
        }

        @Override
        public void onSessionAccepted() {
            syncEmoticons(LoginActivity.this);
        }
    };
    /**
     * Room and message to open after login; -1 and 0 are the values used when no extras arrived,
     * and they are passed to MainActivity unchanged.
     */
    private long roomSeq = -1;
    private long messageNo = 0;
    /**
     * Set by the failed-login paths; while true, the first shortening of the password field clears
     * it entirely, and any edit then resets the flag.
     */
    private boolean loginFailed = false;
    /**
     * Set through setReloginPending and consumed by the next onResume that finds the network
     * available, which runs autoLogin once.
     */
    private boolean reloginPending = false;

    public LoginActivity() {
    }

    /**
     * The extra keys written here are the ones onCreate reads back into roomSeq and messageNo.
     */
    public static void openLoginForRoom(Activity origin, long roomSeq, long messageNo) {
        Intent intent = new Intent(origin, LoginActivity.class);
        intent.putExtra("kr.co.solvemex.messenger.roomseq", roomSeq);
        intent.putExtra("kr.co.solvemex.messenger.messageno", messageNo);
        origin.startActivity(intent);
        origin.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    public static void startLoginActivity(Activity origin) {
        Intent intent = new Intent(origin, LoginActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK, so the two flags leave the new
        // login screen as the only activity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        origin.startActivity(intent);
    }

    /**
     * Order matters: views are bound before the orientation layout and the keyboard watcher use
     * them, and the root check runs before the token request, the listeners or the login start.
     */
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        Window window = getWindow();
        // The status bar color set next is only drawn while the window owns the system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        // Applied once here and again from onConfigurationChanged, so the matching login button
        // shows in either orientation.
        applyOrientationLayout(getResources().getConfiguration().orientation);

        this.keyboardWatcher = new SoftKeyboardWatcher(mLoginBoxWrapper);

        // rooted if any known path exists, otherwise if "su" can be run
        String[] paths = getResources().getStringArray(R.array.root_check_paths);
        boolean isRooted = false;
        for (String path : paths) {
            File f = new File(path);
            if (f.exists()) {
                isRooted = true;
                break;
            }
        }
        if (!isRooted) {
            try {
                // Counts as rooted as soon as the process starts without throwing. The process is
                // destroyed right away and its result is never read.
                Process process = Runtime.getRuntime().exec("su");
                process.destroy();
                isRooted = true;
            } catch (Exception e) {
                // unable to execute "su", that means "we are not rooted"
            }
        }
        // A rooted device only sees the dialog: returning here skips the token request, the field
        // setup and login, and leaves the account and controllers null.
        if (isRooted) {
            Utility.showMessageResDialog(this, R.string.rooted_device, new LoginDialogClickListener(this, 1));
            return;
        }

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new LoginPermissionCallback(this));

        // Room extras are read only for a fresh launch without a data URI, so reopening from
        // recents does not reuse the stored room and message.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            Intent intent = getIntent();
            if (intent.getData() == null) {
                this.roomSeq = intent.getLongExtra("kr.co.solvemex.messenger.roomseq", -1);
                this.messageNo = intent.getLongExtra("kr.co.solvemex.messenger.messageno", 0);
            }
        }

        this.mPasswordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        // Works with loginFailed: after a failed attempt, deleting even one character wipes the
        // field. For example, with 6 characters after a failure, a backspace leaves 5; before (6)
        // exceeds now (5), so the field is cleared. Clearing re-enters this watcher, and once the
        // field is empty the flag is reset.
        this.mPasswordInput.addTextChangedListener(new TextWatcher() {
            private int before = 0;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.before = s.length();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                int now = s.length();
                if (LoginActivity.this.loginFailed && this.before > now) {
                    LoginActivity.this.mPasswordInput.setText(null);
                }

                // Reset on every edit, so only the first deletion after a failure clears the
                // field.
                LoginActivity.this.loginFailed = false;
            }
        });
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(8253);

        this.account = Account.getInstance(this);
        this.webSocketController = WebSocketController.getInstance(this);
        this.networkController = NetworkController.getInstance(this);

        // On API 33 and above, posting notifications needs a runtime grant. When the helper does
        // not report the permission as granted, login waits for onRequestPermissionsResult with
        // request code 27.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (Utility.requestPermissionWithRationale(this, Manifest.permission.POST_NOTIFICATIONS, getString(R.string.alert_notification_permission), 27, false, new LoginPermissionCallback(this))) {
                // 권한이 있는 case
                autoLogin();
            }
        } else {
            autoLogin();
        }
    }

    private void applyOrientationLayout(int orientation) {
        boolean portrait = (orientation == Configuration.ORIENTATION_PORTRAIT);

        this.mLandLoginButton.setVisibility(portrait ? View.GONE : View.VISIBLE);
        this.mPortLoginButton.setVisibility(portrait ? View.VISIBLE : View.GONE);

        int copyright_margin = portrait ? 0 : getResources().getDimensionPixelOffset(R.dimen.login_copyright_land_padding);
        this.mCopyrightView.setPadding(0, copyright_margin, 0, 0);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientationLayout(newConfig.orientation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result means the request was interrupted; no login is attempted then, not even
        // with stored credentials.
        if(grantResults.length == 0) {
            return;
        }

        switch (requestCode) {
            // Matches the request code passed from onCreate. A denial is only recorded on the
            // account, and login continues either way.
            case 27:
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    account.setIsDeniedPermissionAlarm(true);
                }
                autoLogin();
                break;
        }
    }

    /**
     * Logs in with stored credentials when the account does not require a fresh login; otherwise
     * it only fades the form back in. The stored password is whatever verifyCredentials saved,
     * which on the button path is the encrypted form, so it is sent again unchanged.
     */
    private void autoLogin() {
        if(account == null) {
            account = Account.getInstance(this);
        }

        if(!account.isLoginRequired()) {
            try {
                String accountId = account.getId();
                mIdInput.setText(accountId);
                mPasswordInput.setText(null);

                // Returns before the loading animation starts, so the form stays visible behind
                // the dialog.
                if(accountId.isEmpty() || !accountId.contains("@")) {
                    Utility.showMessageResDialog(this, R.string.id_must_contain_domain, null);
                    return;
                }
                final String loginId = account.getId();
                final String loginPw = account.getPassword();
                animateLoginLoading(true);
                // The server's minimum version gates login. For example, min_appversion 120 with
                // app version 118 shows the store version and stops, while 118 with 120 goes on to
                // verifyCredentials. A reply that is not valid JSON or lacks either field skips
                // the check and still logs in.
                WebService.get(WebService.getVersionUrl(), new WebService.SolvemexNetworkListener() {
                    @Override
                    public final void onSuccess(String response) {
                        int appVersion = SolvemexApp.getVersionCode(LoginActivity.this);
                        try {
                            JSONObject json = new JSONObject(response);
                            final String storeVersion = json.getString("version");
                            int minVersion = json.getInt("min_appversion");
                            if(minVersion > appVersion) {
                                Utility.showMessageDialog(LoginActivity.this, storeVersion);
                            } else {
                                verifyCredentials(LoginActivity.this, loginId, loginPw);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            verifyCredentials(LoginActivity.this, loginId, loginPw);
                        }
                    }

                    @Override
                    public final void onError(int statusCode, String errorMessage) {
                        LoginActivity.showNetworkError(LoginActivity.this);
                    }
                });
            } catch (Exception e) {
                animateLoginLoading(false);
            }
        } else {
            animateLoginLoading(false);
        }

    }

    public static final void setReloginPending(LoginActivity activity) {
        activity.reloginPending = true;
    }

    public void onLoginButtonClick(View v) {
        /**
         * step2. 계정 오류 확인 [이메일계정]
         * step3. 회원 전환 및 회원 초기화
         * step4. 로그인 로딩 시작
         * step5. Login(id, pw) 로그인 요청
         * step6. 응답 처리
         */

        Utility.hideKeyboard(this, this.mIdInput);
        if (this.mNotConnectedUIWrapper.getVisibility() == View.VISIBLE) {
            this.mNotConnectedUIWrapper.setVisibility(View.GONE);
        }

        // When offline, the not-connected panel replaces the form and no request is made.
        if (!SolvemexApp.isNetworkAvailable(this)) {
            showNotConnectedState();
        } else {
            // The three repository fetches start as soon as the network is up, before the id and
            // password are validated.
            RepositoryContainer.getInstance().getOrgRepository().fetchOrg();
            RepositoryContainer.getInstance().getFavoritesRepository().fetchFavorites();
            RepositoryContainer.getInstance().getGroupRepository().fetchGroups();
            String id = this.mIdInput.getText().toString().trim();
            // An id must be non-empty and contain '@'; autoLogin applies the same check to stored
            // ids.
            if (id.isEmpty() || !id.contains("@")) {
                Utility.showMessageResDialog(this, R.string.id_must_contain_domain, null);
            } else {
                String password = this.mPasswordInput.getText().toString().trim();
                if (password.length() == 0) {
                    Utility.showMessageResDialog(this, R.string.enter_password, null);
                } else {
                    // If encryption throws, the blank string resource is sent as the password
                    // instead, and the server decides the outcome.
                    String encrypted;
                    try {
                        encrypted = AESForNodejs.encrypt(this, password);
                    } catch (Exception e) {
                        encrypted = this.getString(R.string.blank);
                        e.printStackTrace();
                    }

                    final String loginPassword = encrypted;
                    String[] parts = id.split("@");
                    if (parts.length == 2) {
                        id = parts[0].toLowerCase() + "@" + parts[1].toLowerCase();
                    }

                    final String loginId = id;
                    // The local store and account are wiped before the request, so a manual login
                    // never runs on top of data from a previous session.
                    LocalStore.getInstance(this).destroy();
                    account.reset(this);
                    animateLoginLoading(true);
                    WebService.get(WebService.getVersionUrl(), new WebService.SolvemexNetworkListener() {
                        @Override
                        public final void onSuccess(String response) {
                            int appVersion = SolvemexApp.getVersionCode(LoginActivity.this);
                            try {
                                JSONObject json = new JSONObject(response);
                                final String storeVersion = json.getString("version");
                                int minVersion = json.getInt("min_appversion");
                                if(minVersion > appVersion) {
                                    Utility.showMessageDialog(LoginActivity.this, storeVersion);
                                } else {
                                    verifyCredentials(LoginActivity.this, loginId, loginPassword);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                verifyCredentials(LoginActivity.this, loginId, loginPassword);
                            }
                        }

                        @Override
                        public final void onError(int statusCode, String errorMessage) {
                            LoginActivity.showNetworkError(LoginActivity.this);
                        }
                    });
                }
            }
        }
    }

    /**
     * Shared by the network and parse failure paths: it shows the dialog and fades the form back
     * in.
     */
    static void showNetworkError(final LoginActivity activity) {
        Utility.showMessageResDialog(activity, R.string.error_network_check, null);
        activity.animateLoginLoading(false);
    }

    /**
     * When still offline, this shakes the message 5 pixels sideways through 5 cycles over 500 ms
     * instead of retrying.
     */
    public void onReconnectButtonClick(View v) {
        if (SolvemexApp.isNetworkAvailable(this)) {
            if (this.mNotConnectedUIWrapper.getVisibility() == View.VISIBLE) {
                this.mNotConnectedUIWrapper.setVisibility(View.GONE);
            }

            autoLogin();
        } else {
            AppCompatTextView view = this.mNotConnectedTextView;
            Animation translate = new TranslateAnimation(0, 5, 0, 0);
            translate.setDuration(500);
            translate.setInterpolator(new CycleInterpolator(5));
            view.startAnimation(translate);
        }
    }

    @Override
    public void onKeyboardShown(int keyboardSize) {
        // Hides the icon only when its bottom is at or below the login layout's top; both views
        // are checked for null before use.
        if(mLoginIconView != null && mWholeLoginLayout != null && mLoginIconView.getBottom() >= mWholeLoginLayout.getTop()) {
            mLoginIconView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onKeyboardHidden() {
        if (mLoginIconView != null && mLoginIconView.getVisibility() != View.VISIBLE) {
            mLoginIconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the credentials and dispatches on the reply code. Only '0000' stores the id, password,
     * user sequence and either the OTP validation key or the device id. It then shows the OTP
     * panel when OTP is required and the account is not yet authenticated; otherwise it starts
     * LoginRunnable on a background thread.
     */
    static void verifyCredentials(final LoginActivity activity, final String loginId, final String loginPassword) {
        activity.networkController.login(activity, loginId, loginPassword, new WebService.SolvemexNetworkListener() {
            @Override
            public final void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Both code and mesg are required; a reply missing either one throws and ends
                    // in showLoginFailure.
                    String code = json.getString("code");
                    final String mesg = json.getString("mesg");
                    if ("0000".equals(code)) {
                        activity.account.setId(loginId);
                        activity.account.setPassword(loginPassword);
                        String result = json.getString("result");
                        // The result field arrives as a string holding JSON, so it is parsed a
                        // second time.
                        json = new JSONObject(result);
                        String userSeq = json.optString("userSeq", "0");
                        activity.account.setUserSeq(Long.parseLong(userSeq));
                        Boolean useOtp = json.optBoolean("useOtp", false);
                        if (useOtp) {
                            activity.account.setValidationKey(json.optString("validationKey", null));
                        } else {
                            activity.account.setDeviceId(json.optString("deviceid", null));
                        }
                        // A missing userSeq defaults to '0', which is treated as a failed reply
                        // rather than as a valid user.
                        if (activity.account.getUserSeq() == 0) {
                            showNetworkError(activity);
                        } else {
                            if (useOtp && !activity.account.isAuthentication()) {
                                activity.animateLoginLoading(false);
                                activity.mLoginBoxWrapper.setVisibility(View.INVISIBLE);
                                activity.mOtpAuthWrapper.setVisibility(View.VISIBLE);
                            } else {
                                AsyncTask.execute(new LoginRunnable(activity, 0));
                            }
                        }
                    } else if ("E0014".equals(code)) {
                        // E0014 shows the message with DialogClickListener(3) and fades the form
                        // back without setting loginFailed.
                        Utility.showOkDialog(activity, mesg, new DialogClickListener(3, activity));
                        activity.animateLoginLoading(false);

                    } else if ("E0116".equals(code)) {
                        // E0116 and the E0115/E0011 pair reset the account and set loginFailed
                        // inside their dialog helpers.
                        showAccountErrorDialog(activity, mesg);
                    } else if ("E0115".equals(code) || "E0011".equals(code)) {
                        showRetryLoginDialog(activity, loginId, loginPassword, mesg);
                    } else {
                        Utility.showOkDialog(activity, mesg, null);
                        // E0010 and E0009 only fade the form back; any other code also sets
                        // loginFailed through showLoginFailure.
                        if ("E0010".equals(code)) {
                            activity.animateLoginLoading(false);
                        } else if ("E0009".equals(code)) {
                            activity.animateLoginLoading(false);
                        } else {
                            showLoginFailure(activity);
                        }
                    }
                } catch (Exception e) {
                    showLoginFailure(activity);
                }
            }

            @Override
            public final void onError(int statusCode, String errorMessage) {
                showNetworkError(activity);
            }
        });
    }

    /**
     * Arms the password watcher through loginFailed and fades the form back. No dialog is shown
     * here, so callers show any message first.
     */
    static void showLoginFailure(LoginActivity activity) {
        activity.loginFailed = true;
        activity.animateLoginLoading(false);
    }

    /**
     * Registers this device for push with the user sequence, device UUID, device id, token and
     * version code. A '0000' reply completes authentication and '0001' shows the password change
     * notice; other codes leave the screen as it is.
     */
    public static void registerDevice(final LoginActivity activity) {
        String userSeq = String.valueOf(activity.account.getUserSeq());
        String deviceId = activity.account.getDeviceId();
        String pushToken = activity.account.getRegistrationId();
        // With no push token yet, LoginRunnable(1) is posted to the UI thread, and registration
        // still continues with the token as it is.
        if (pushToken == null || pushToken.isEmpty()) {
            activity.runOnUiThread(new LoginRunnable(activity, 1));
        }
        String deviceInfo = Utility.getDeviceUuid(activity);
        int versionCode = SolvemexApp.getVersionCode(activity);
        activity.networkController.registerPush(userSeq, deviceInfo, deviceId, pushToken, String.valueOf(versionCode), new WebService.SolvemexNetworkListener() {
            @Override
            public final void onSuccess(String response) {
                try {
                    String code = new JSONObject(response).getString("code");
                    if (code.equals("0000")) {
                        completeAuthentication(activity);
                    } else if (code.equals("0001")) {
                        showPasswordChangeNotice(activity);
                    }
                } catch (Exception e) {
                    showNetworkError(activity);
                }
            }

            @Override
            public final void onError(int statusCode, String errorMessage) {
                showNetworkError(activity);
            }
        });
    }

    /**
     * Opens the web socket with the account before marking it authenticated; the session-accepted
     * callback on notificationListener then starts emoticon sync.
     */
    static void completeAuthentication(LoginActivity activity) {
        activity.webSocketController.connect(activity.account);
        activity.account.setAuthentication(true);
    }

    static void showPasswordChangeNotice(final LoginActivity activity) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage(activity
                .getString(R.string.please_change_password))
                .setPositiveButton(R.string.ok,
                        new DismissDialogListener());
        AlertDialog dialog = alert.create();
        dialog.setIcon(R.drawable.ic_decision_logo);
        // The follow-up action sits on the dismiss listener rather than the OK button, so it also
        // runs when the dialog is dismissed in any other way.
        dialog.setOnDismissListener(new DialogDismissListener(activity, 1));
        dialog.show();
    }

    /**
     * Reconciles locally stored emoticon categories with the server list, counting only categories
     * the account's show_flag admits. It then moves on to the next screen unless the reply cannot
     * be parsed. A non-'0000' code skips reconciliation but still routes onward.
     */
    static void syncEmoticons(final LoginActivity activity) {
        activity.networkController.getEmojiCategories(new WebService.SolvemexNetworkListener() {
            @Override
            public final void onSuccess(String response) {
                LocalStore localStore = LocalStore.getInstance(activity);

                HashMap<Integer, Emoticon> currentEmoticons = localStore.getEmoticonMap();
                // An empty local map marks a first sync, where basic categories are built from the
                // reply instead of being matched against stored ones.
                boolean hasNewEmoticons = currentEmoticons.size() == 0;
                List<Emoticon> categories_ = localStore.getEmoticonCategories();
                // Indexed by type. Each category the server still lists is removed from this map,
                // so whatever remains at the end is deleted locally. On a first sync nothing is
                // removed, so every stored category is passed to removeEmoticons.
                HashMap<Integer, Emoticon> categories = new HashMap<Integer, Emoticon>();
                for (Emoticon category : categories_) {
                    categories.put(category.getType(), category);
                }
                ArrayList<Emoticon> newEmoticons = null;
                ArrayList<Emoticon> updateEmoticons_ = null;
                try {
                    JSONObject jobj = new JSONObject(response);
                    String c = jobj.getString("code");
                    if ("0000".equals(c)) {
                        EmoticonUtility utility = new EmoticonUtility(activity);
                        JSONArray emoJSONArray = jobj.getJSONArray("result");
                        for (int idx = 0; idx < emoJSONArray.length(); ++idx) {
                            JSONObject categoryObj = emoJSONArray.getJSONObject(idx);
                            if (activity.account.isAdminAccess(categoryObj.getString("show_flag"))) {
                                int type = categoryObj.getInt("type");
                                if (hasNewEmoticons) {
                                    // On a first sync only basic types are saved and downloaded;
                                    // other types just raise the account's new-emoticon flag.
                                    if (Emoticon.isBasicEmoticon(type)) {
                                        if (newEmoticons == null) {
                                            newEmoticons = new ArrayList<Emoticon>();
                                        }
                                        Emoticon emoticon = new Emoticon();
                                        emoticon.setType(type);
                                        emoticon.setName(categoryObj.getString("name"));
                                        emoticon.setDescription(categoryObj.getString("description"));
                                        emoticon.setUpdateDate(categoryObj.getString("update_dt"));
                                        emoticon.setImageSize(categoryObj.getString("image_size"));
                                        JSONArray uris = categoryObj.getJSONArray("uris");
                                        for (int uri = 0; uri < uris.length(); uri++) {
                                            EmoticonUtility.setUri(emoticon, uri, uris.getString(uri));
                                        }
                                        // The order is the index in the server array, so
                                        // categories skipped by show_flag still use up positions.
                                        emoticon.setOrder(idx);
                                        emoticon.setIsDownload(true);
                                        newEmoticons.add(emoticon);
                                    } else {
                                        activity.account.setNewEmoticon(true);
                                    }
                                } else {
                                    // 정보 등록된 이모티콘 있음
                                    Emoticon emoticon = currentEmoticons.get(type);
                                    if (emoticon == null) {
                                        if (categories.containsKey(type)) {
                                            emoticon = categories.get(type);
                                            categories.remove(type);
                                        } else {
                                            activity.account.setNewEmoticon(true);
                                            continue;
                                        }
                                    } else {
                                        categories.remove(type);
                                    }
                                    String updateDate = categoryObj.getString("update_dt");
                                    // Dates are compared as plain strings; any difference
                                    // invalidates the cached images and queues the category for a
                                    // date update and re-download.
                                    if (!updateDate.equals(emoticon.getUpdateDate())) {
                                        if (updateEmoticons_ == null) {
                                            updateEmoticons_ = new ArrayList<Emoticon>();
                                        }

                                        utility.invalidate(emoticon);
                                        emoticon.setUpdateDate(updateDate);

                                        updateEmoticons_.add(emoticon);
                                    }
                                }
                            }
                        }

                        if (categories.size() > 0) {
                            localStore.removeEmoticons(categories);
                        }

                        if (newEmoticons != null && newEmoticons.size() > 0) {
                            localStore.saveEmoticons(newEmoticons);
                            utility.downloadEmoticons(activity.account, newEmoticons);
                        }

                        if (updateEmoticons_ != null && updateEmoticons_.size() > 0) {
                            localStore.updateEmoticonDates(updateEmoticons_);
                            utility.updateEmoticons(activity.account, updateEmoticons_);
                        }
                    }
                    // Reached for every parsed reply, whatever its code.
                    activity.routeToNextScreen();
                } catch (JSONException e) {
                    e.printStackTrace();
                    showNetworkError(activity);
                }
            }

            @Override
            public final void onError(int statusCode, String errorMessage) {
                showNetworkError(activity);
            }
        });
    }

    /**
     * Resets the account and sets loginFailed before showing the message, falling back to the
     * generic account error text when the server sent none.
     */
    static void showAccountErrorDialog(LoginActivity activity, String msg) {
        activity.loginFailed = true;
        activity.animateLoginLoading(false);
        activity.account.reset(activity);
        Utility.showDialogOnUiThread(activity, msg.isEmpty() ? activity.getString(R.string.account_error) : msg, R.string.account_error_button, new LoginDialogClickListener(activity, 0));
    }

    /**
     * Applies the same reset as showAccountErrorDialog, but the button uses the app.listeners
     * LoginDialogClickListener, which receives the id and password, and a dismiss listener handles
     * the follow-up.
     */
    static void showRetryLoginDialog(LoginActivity activity, String id, String password, String msg) {
        activity.loginFailed = true;
        activity.animateLoginLoading(false);
        activity.account.reset(activity);
        if (msg.isEmpty()) {
            msg = activity.getString(R.string.account_error);
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage(msg);
        alert.setPositiveButton(R.string.account_error_button,
                new app.listeners.LoginDialogClickListener(activity, id, password));
        alert.setOnDismissListener(new DialogDismissListener(activity, 0));
        AlertDialog dialog = alert.create();
        dialog.setIcon(R.drawable.ic_decision_logo);
        dialog.show();
    }

    /**
     * Returns the screen to a cleared login form, then requests a password change token only when
     * the id has exactly one '@' with a non-empty domain and the password is non-empty.
     */
    public static void openPasswordChange(final LoginActivity activity, final String id, String password) {
        activity.mLoginBoxWrapper.setVisibility(View.VISIBLE);
        activity.mOtpAuthWrapper.setVisibility(View.INVISIBLE);
        activity.mOtpEditor.setText("");
        activity.mPasswordInput.setText("");
        String[] parts = id.split("@");
        String domain = parts.length == 2 ? parts[1] : "";
        if (!id.isEmpty() && !domain.isEmpty() && !password.isEmpty()) {
            activity.networkController.changePassword(id, password, new WebService.SolvemexNetworkListener() {
                @Override
                public final void onSuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        Intent intent = new Intent(activity.getApplicationContext(), OfficePasswordChangeWebViewActivity.class);
                        String token = json.optString("token");
                        String[] idParts = id.split("@");
                        if (idParts.length == 2) {
                            String idDomain = idParts[1];
                            // The URL template gets the token alone for the domain equal to this
                            // literal, and the domain followed by the token for any other domain.
                            intent.putExtra("CHANGE_PASSWD_URL_BUNDLE",
                                    idDomain.equals("company.example")
                                    ? String.format(WebService.getOfficeUrl(idDomain, "/common/change_password/check?token=%s"), token)
                                    : String.format(WebService.getOfficeUrl(idDomain, "/common/change_password/check?token=%s"), idDomain, token));
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public final void onError(int statusCode, String errorMessage) {
                    Utility.showMessageResDialog(activity, R.string.account_error, null);
                }
            });
        }
    }

    /**
     * Public entry that lets code outside this package reach routeToNextScreen.
     */
    public static void proceedToNextScreen(LoginActivity activity) {
        activity.routeToNextScreen();
    }

    /**
     * Decides where to go after login and finishes this activity in every case. A fresh launch
     * whose intent has both an action and a MIME type is a share; it is forwarded to
     * ShareDataActivity with its text and either a single stream URI or a list of them. Everything
     * else opens MainActivity with roomSeq and messageNo.
     */
    final void routeToNextScreen() {
        Intent intent = getIntent();
        int intentFlags = getIntent().getFlags();
        if ((intentFlags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0 && intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            if (action != null && type != null) {
                Intent extractIntent = new Intent(this, ShareDataActivity.class);
                extractIntent.setAction(action);
                extractIntent.setType(type);
                extractIntent.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT));

                // A single URI is checked first; only when that extra is not a Uri is it read as a
                // list.
                if (intent.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri) {
                    extractIntent.putExtra(Intent.EXTRA_STREAM, (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM));
                } else if (intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM) instanceof ArrayList) {
                    extractIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
                }

                extractIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(extractIntent);
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            } else {
                MainActivity.startWithRoom(this, this.roomSeq, this.messageNo);
            }
            finish();
        } else {
            MainActivity.startWithRoom(this, this.roomSeq, this.messageNo);
            finish();
        }
    }

    protected final void onStart() {
        super.onStart();
        // Paired with onStop, so keyboard callbacks only reach this screen while it is started.
        keyboardWatcher.addListener(this);
    }

    protected final void onResume() {
        super.onResume();

        // These may still be null when onCreate returned early on a rooted device.
        if (this.webSocketController == null) {
            this.webSocketController = WebSocketController.getInstance(this);
        }

        this.webSocketController.addListener(this.notificationListener);

        if (this.networkController == null) {
            this.networkController = NetworkController.getInstance(this);
        }

        if (!SolvemexApp.isNetworkAvailable(this)) {
            showNotConnectedState();
        }
        else {
            // Cleared after autoLogin, so a pending relogin runs once; while offline it stays set
            // for a later resume.
            if (reloginPending) {
                autoLogin();
                reloginPending = false;
            }
        }
    }

    protected final void onPause() {
        super.onPause();
        this.webSocketController.removeListener(this.notificationListener);
    }

    protected final void onStop() {
        keyboardWatcher.removeListener(this);
        super.onStop();
    }

    /**
     * Fades the form back in, then hides the form and the loading view and shows the offline
     * panel; onReconnectButtonClick reverses this.
     */
    private void showNotConnectedState() {
        animateLoginLoading(false);
        if (this.mWholeLoginLayout.getVisibility() == View.VISIBLE) {
            this.mWholeLoginLayout.setVisibility(View.GONE);
        }
        if (this.mLoginLoadingView.getVisibility() == View.VISIBLE) {
            this.mLoginLoadingView.setVisibility(View.GONE);
        }
        if (this.mNotConnectedUIWrapper.getVisibility() == View.GONE) {
            this.mNotConnectedUIWrapper.setVisibility(View.VISIBLE);
        }
    }

    public void onOtpButtonClick(View v) {
        Utility.hideKeyboard(this, v);

        // One click handler serves both the verify and back buttons, told apart by view id.
        switch (v.getId()) {
            case R.id.otp_auth_btn:
                final String otp = this.mOtpEditor.getText().toString();

                this.animateLoginLoading(true);
                // The OTP goes out with the stored id. Its reply codes are handled like those in
                // verifyCredentials, except that '0000' reads userSeq and deviceid from the nested
                // result object.
                this.networkController.verifyOtp(this, this.account.getId(), otp, new WebService.SolvemexNetworkListener() {
                    @Override
                    public final void onSuccess(String response) {
                        try {
                            final JSONObject json = new JSONObject(response);

                            final String code = json.optString("code");
                            final String mesg = json.optString("mesg");
                            final JSONObject result = json.optJSONObject("result");

                            if ("0000".equals(code)) {
                                account.setUserSeq(Long.parseLong(result.optString("userSeq", "0")));
                                account.setDeviceId(result.optString("deviceid", null));

                                AsyncTask.execute(new LoginRunnable(LoginActivity.this, 0));
                            } else if ("E0116".equals(code)) {
                                showAccountErrorDialog(LoginActivity.this, mesg);
                            } else if ("E0115".equals(code) || "E0011".equals(code)) {
                                showRetryLoginDialog(LoginActivity.this, account.getId(), account.getPassword(), mesg);
                            } else {
                                Utility.showOkDialog(LoginActivity.this, mesg, null);
                                animateLoginLoading(false);
                            }

                        } catch (final JSONException je) {
                            LoginActivity.this.showNetworkError(LoginActivity.this);
                        }
                    }

                    @Override
                    public final void onError(int statusCode, String errorMessage) {
                        LoginActivity.this.showNetworkError(LoginActivity.this);
                    }
                });
                break;
            case R.id.otp_back_btn:
                mOtpEditor.setText(null);
                mPasswordInput.setText(null);
                mLoginBoxWrapper.setVisibility(View.VISIBLE);
                mOtpAuthWrapper.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Cross-fades the form and the loading view over 300 ms. Forward makes the loading view
     * visible at the start, hides the form at the end and then posts UiUpdateRunnable(2). Backward
     * makes the form visible at once, while the loading view is only faded to transparent, not
     * hidden.
     */
    public final void animateLoginLoading(final boolean isForward) {
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
        // Both start values are fixed, so each call jumps to its start state instead of continuing
        // from the current alpha.
        animatorSet.playTogether(ObjectAnimator.ofFloat(mWholeLoginLayout, "alpha", isForward ? 1.0f : 0.0f, isForward ? 0.0f : 1.0f),
                ObjectAnimator.ofFloat(mLoginLoadingView, "alpha", isForward ? 0.0f : 1.0f, isForward ? 1.0f : 0.0f));
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
                if(isForward) {
                    mLoginLoadingView.setVisibility(View.VISIBLE);
                } else {
                    mWholeLoginLayout.setVisibility(View.VISIBLE);
                }

            }

            public void onAnimationEnd(Animator animation) {
                if(isForward) {
                    mWholeLoginLayout.setVisibility(View.INVISIBLE);
                    LoginActivity.this.mLoginLoadingView.post(new UiUpdateRunnable(2, LoginActivity.this));
                } else {
                    mWholeLoginLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        animatorSet.setDuration(300);
        animatorSet.start();
    }
}
