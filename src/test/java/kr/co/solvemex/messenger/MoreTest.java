/*
 * Exercises the more tab against the stub server: the profile page, the notices link, the settings
 * pages and logout. moreTab logs in and calls openMoreTab, which first lets the app finish its own
 * move to the room tab. myProfile and settings build on moreTab to reach deeper screens. choose
 * and chooseProfileAction answer list dialogs, and rowsShowing lays out the contacts list so its
 * rows can be counted. A shadow class stubs one WebView compat call that the personal-info page
 * reaches.
 */
package kr.co.solvemex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.webkit.WebSettingsCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.solvemex.messenger.activities.LoginActivity;
import kr.co.solvemex.messenger.activities.MyProfileActivity;
import kr.co.solvemex.messenger.activities.ProfileImagePreviewActivity;
import stubserver.StubServer;

/** The more tab: my profile, notices, settings and logout, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
    @Before
    public void setUp() throws Exception {
        AppLauncher.startStubServer();
    }

    @After
    public void tearDown() throws Exception {
        AppLauncher.stopStubServer();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in as user1 and opens the more tab. */
    static Activity moreTab() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        openMoreTab(main);
        return main;
    }

    /** Opens the more tab after the app's own move to the room tab for unread chats. */
    private static void openMoreTab(Activity main) throws InterruptedException {
        // The badge tag marks the unread state as loaded. The 600 ms idle then lets the app's own
        // tab switch run before the more tab is tapped, so that switch does not land after the
        // tap.
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.room_list_badge).getTag() != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppLauncher.tap(main.findViewById(R.id.note_tab));
        // isShown also requires visible ancestors, so this confirms the more tab's content is
        // actually on screen.
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.rl_my_profile).isShown()));
    }

    private static Activity myProfile() throws Exception {
        Activity main = moreTab();
        AppLauncher.tap(main.findViewById(R.id.rl_my_profile));
        Activity profile = AppLauncher.follow(main);
        // The profile row opens this screen, not some other activity.
        assertTrue(profile instanceof MyProfileActivity);
        return profile;
    }

    @Test
    public void moreTabOpensNoticesAndSettings() throws Exception {
        Activity main = moreTab();
        AppLauncher.tap(main.findViewById(R.id.ll_notice));
        // getNextStartedActivity consumes the intent; the notice row opens an external view intent
        // rather than an in-app screen.
        Intent notice = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, notice.getAction());
        assertEquals("https://www.messenger.example/cs/notice", notice.getDataString());
        AppLauncher.tap(main.findViewById(R.id.ll_setting));
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.loginInfo) != null && main.findViewById(R.id.loginInfo).isShown()));
        assertEquals(main.getString(R.string.title_prefs), text(main, R.id.barTitleText));
    }

    @Test
    public void myProfileShowsMyProfileAndOfficeInfo() throws Exception {
        Activity profile = myProfile();
        assertEquals("Alice Kim", text(profile, R.id.name));
        assertEquals("Hello!", text(profile, R.id.todayMessage));
        assertTrue(AppLauncher.waitUntil(() -> text(profile, R.id.jobAndPosition).contains("Team lead")));
    }

    @Test
    public void todayMessageChangeIsSentAndShown() throws Exception {
        Activity profile = myProfile();
        AppLauncher.tap(profile.findViewById(R.id.todayMessageLayout));
        // The edit field is filled during a main-looper pass after the tap, so the looper is run
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello!", text(profile, R.id.todayMsgEdit));
        ((EditText) profile.findViewById(R.id.todayMsgEdit)).setText("In a meeting");
        AppLauncher.tap(profile.findViewById(R.id.confirmBtn));
        assertTrue(AppLauncher.waitUntil(() -> "In a meeting".equals(text(profile, R.id.todayMessage))));
        assertEquals("In a meeting", Account.getInstance(profile).getTodayMessage());
        // The stub server's record of the user must contain the new message, not just the local
        // account.
        assertTrue(StubServer.user(1001).contains("today=In a meeting"));
        assertFalse(profile.findViewById(R.id.todayMsgEdit).isShown());
    }

    @Test
    public void pickedPhotoIsUploadedThroughThePreviewAndDeleted() throws Exception {
        Activity profile = myProfile();
        File picked = new File(profile.getFilesDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 8x8 PNG is written so the preview screen has a decodable image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A content URI from the app's file provider authority, like one a document picker would
        // return.
        Uri uri = FileProvider.getUriForFile(profile, "kr.co.solvemex.messenger.provider", picked);
        // The profile has to finish loading before the photo is tapped, so this waits for the job
        // text.
        AppLauncher.waitUntil(() -> text(profile, R.id.jobAndPosition).contains("Team lead"));

        // Dialog item 0 starts the document picker; item 2 further down removes the photo.
        chooseProfileAction(profile, 0);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Activity preview = AppLauncher.follow(profile);
        assertTrue(preview instanceof ProfileImagePreviewActivity);
        AppLauncher.tap(preview.findViewById(R.id.send_button));
        assertTrue(preview.isFinishing());
        // The preview's result code is fed back to the profile screen by hand, as if the preview
        // had returned.
        shadowOf(profile).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), null);
        Account account = Account.getInstance(profile);
        // String.valueOf turns a null URL into "null", so the poll keeps waiting instead of
        // throwing until an uploaded path for user 1001 appears.
        assertTrue(AppLauncher.waitUntil(() -> String.valueOf(account.getProfileImageUrl()).contains("/files/profile/1001_")));
        assertEquals(account.getProfileImageUrl(), profile.findViewById(R.id.photo).getTag());
        assertFalse(StubServer.user(1001).contains("photo=null"));
        // A photo picked by its path and not sent stays, also when the picker is opened again and cancelled.
        chooseProfileAction(profile, 0);
        // A file URI is picked and its preview is then cancelled. The picker is opened and
        // cancelled again, and the picked file must still exist afterwards.
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(profile).receiveResult(AppLauncher.follow(profile).getIntent(), Activity.RESULT_CANCELED, null);
        chooseProfileAction(profile, 0);
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(picked.exists());

        chooseProfileAction(profile, 2);
        // Removal may leave the URL null or empty; both count as removed.
        assertTrue(AppLauncher.waitUntil(() -> account.getProfileImageUrl() == null || account.getProfileImageUrl().isEmpty()));
        assertEquals(null, profile.findViewById(R.id.photo).getTag());
        assertTrue(StubServer.user(1001).contains("photo=null"));
    }

    /** Opens settings from the more tab and then the given settings row. */
    static Activity settings(int row) throws Exception {
        Activity main = moreTab();
        AppLauncher.tap(main.findViewById(R.id.ll_setting));
        AppLauncher.waitUntil(() -> main.findViewById(R.id.loginInfo) != null);
        // Row 0 means stay on the settings list, as the logout test does.
        if (row != 0) {
            AppLauncher.tap(main.findViewById(row));
            shadowOf(Looper.getMainLooper()).idle();
        }
        return main;
    }

    /** The host has no WebView package, which the compat call needs; a device's WebView takes the flag. */
    @Implements(WebSettingsCompat.class)
    public static class WebViewPackageShadow {
        @Implementation
        protected static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
        }
    }

    @Test
    @Config(shadows = WebViewPackageShadow.class)
    public void userInfoAndPersonalInfoPages() throws Exception {
        Activity main = settings(R.id.loginInfo);
        assertEquals("user1@example.com", text(main, R.id.fragment_user_account));
        assertEquals(main.getString(R.string.title_user_management), text(main, R.id.barTitleText));
        // Back returns from the user-info page to the settings list and its title.
        main.onBackPressed();
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.loginInfo).isShown()));
        assertEquals(main.getString(R.string.title_prefs), text(main, R.id.barTitleText));
        AppLauncher.tap(main.findViewById(R.id.personalInfo));
        AppLauncher.waitUntil(() -> main.findViewById(R.id.webview) != null);
        assertEquals("https://www.service.example/agreement/index?num=3",
                shadowOf((WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void updateCheckShowsTheServersVersion() throws Exception {
        Activity main = settings(R.id.versionInfo);
        // The latest version comes from the server; once it is shown, the update button is
        // enabled.
        assertTrue(AppLauncher.waitUntil(() -> "1.3.4".equals(text(main, R.id.recentlyVersion))));
        assertTrue(main.findViewById(R.id.updateBtn).isEnabled());
        AppLauncher.tap(main.findViewById(R.id.updateBtn));
        assertEquals("market://details?id=kr.co.solvemex.messenger", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void alarmSwitchesReachTheAccountAndTheServer() throws Exception {
        Activity main = settings(R.id.alarmSetting);
        Switch pcMobile = main.findViewById(R.id.pcMobileAlarmSwitch);
        assertTrue(AppLauncher.waitUntil(pcMobile::isChecked));
        boolean sound = Account.getInstance(main).isSound();
        AppLauncher.tap(main.findViewById(R.id.soundAlarmLayout));
        // The sound setting flips in the account as soon as the row is tapped, without a server
        // round trip.
        assertEquals(!sound, Account.getInstance(main).isSound());
        AppLauncher.tap(main.findViewById(R.id.pcMobileAlarmLayout));
        assertFalse(pcMobile.isChecked());
        // Tapping the row turns the switch off and sends disabled to the server; tapping the
        // switch itself afterwards sends enabled.
        assertTrue(AppLauncher.waitUntil(() -> StubServer.user(1001).contains("receive=disabled")));
        AppLauncher.tap(main.findViewById(R.id.pcMobileAlarmSwitch));
        assertTrue(AppLauncher.waitUntil(() -> StubServer.user(1001).contains("receive=enabled")));
        assertTrue(pcMobile.isChecked());
    }

    @Test
    public void logoutReturnsToLoginAndTurnsAutoLoginOff() throws Exception {
        Activity main = settings(0);
        ShadowAlertDialog.reset();
        AppLauncher.tap(main.findViewById(R.id.logout));
        // The positive button confirms the logout dialog that the logout row opens.
        AppLauncher.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(AppLauncher.waitUntil(() -> {
            Intent next = shadowOf(main).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // The login-required flag is what keeps the next login screen from logging in by itself,
        // which the following checks confirm, along with an empty id field.
        assertTrue(Account.getInstance(main).isLoginRequired());
        Activity login = AppLauncher.follow(main);
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
        assertEquals("", text(login, R.id.id_input));
    }

    /** How many contact rows show the given view. */
    private static int rowsShowing(Activity main, int viewId) {
        RecyclerView list = main.findViewById(R.id.orgRecyclerView);
        // Measuring and laying out at 480x800 makes the RecyclerView bind its rows. Only the rows
        // that fit are counted, not every adapter item.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(viewId);
            // Row types without this view give null and are skipped.
            if (view != null && view.getVisibility() == View.VISIBLE) count++;
        }
        return count;
    }

    private static void choose(Activity main, int row, int which) {
        // Clears dialogs so the one opened by the row tap is the latest. The method picks an item,
        // confirms with the positive button and idles so the choice is applied.
        ShadowAlertDialog.reset();
        AppLauncher.tap(main.findViewById(row));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(which);
        AppLauncher.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactListDisplayChangesTheContactsTab() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        // By default, contact rows show profile images and no positions.
        assertTrue(AppLauncher.waitUntil(() -> rowsShowing(main, R.id.treelist_item_profile_mode_image_icon) > 0));
        assertEquals(0, rowsShowing(main, R.id.treelist_item_profile_mode_position_title));
        openMoreTab(main);
        AppLauncher.tap(main.findViewById(R.id.ll_setting));
        AppLauncher.waitUntil(() -> main.findViewById(R.id.contactListSetting) != null);
        AppLauncher.tap(main.findViewById(R.id.contactListSetting));
        AppLauncher.waitUntil(() -> main.findViewById(R.id.positionSettingLayout) != null);
        // Item 0 of the position dialog shows positions and item 1 of the profile dialog hides
        // images, as the label texts then confirm. The contacts tab must reflect both changes.
        choose(main, R.id.positionSettingLayout, 0);
        choose(main, R.id.profileSettingLayout, 1);
        assertEquals(main.getString(R.string.show_text), text(main, R.id.showPositionText));
        assertEquals(main.getString(R.string.hide_text), text(main, R.id.showProfileImageText));
        AppLauncher.tap(main.findViewById(R.id.contact_list_tab));
        assertTrue(AppLauncher.waitUntil(() -> rowsShowing(main, R.id.treelist_item_profile_mode_position_title) > 0
                && rowsShowing(main, R.id.treelist_item_profile_mode_image_icon) == 0));
    }

    private static void chooseProfileAction(Activity profile, int which) throws InterruptedException {
        ShadowAlertDialog.reset();
        AppLauncher.tap(profile.findViewById(R.id.photo));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The photo tap must open a list dialog before an item can be clicked.
        assertNotNull(dialog);
        shadowOf(dialog).clickOnItem(which);
    }
}
