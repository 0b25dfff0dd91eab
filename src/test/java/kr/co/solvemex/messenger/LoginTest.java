/*
 * Exercises login through the login screen against the stub server, which is restarted around each
 * test. submit launches a fresh login screen, fills in id and password and taps login. mainStarted
 * polls that screen for a queued start of the main activity without consuming it, and
 * latestDialogMessage reads the text of the newest alert dialog. The tests cover success, a
 * password refused by the server, empty fields refused by the app, the OTP step, automatic login
 * on a second launch and forced logout.
 */
package kr.co.solvemex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.solvemex.messenger.activities.LoginActivity;
import kr.co.solvemex.messenger.activities.MainActivity;
import stubserver.StubServer;

/** Login against the stub server, through the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Before
    public void setUp() throws Exception {
        AppLauncher.startStubServer();
    }

    @After
    public void tearDown() throws Exception {
        AppLauncher.stopStubServer();
    }

    /**
     * Each call launches a new login screen, so a second call within one test works on new views.
     */
    private static Activity submit(String id, String password) throws Exception {
        Activity login = AppLauncher.launch();
        ((EditText) login.findViewById(R.id.id_input)).setText(id);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        AppLauncher.tap(login.findViewById(R.id.port_login_btn));
        return login;
    }

    private static boolean mainStarted(Activity login) throws InterruptedException {
        return AppLauncher.waitUntil(() -> {
            Intent next = shadowOf(login).peekNextStartedActivity();
            // Peeking leaves the intent queued, so AppLauncher.follow can still open the main
            // screen afterwards, as the first test does.
            return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    private static String latestDialogMessage() throws InterruptedException {
        // The wait's result is ignored. If no dialog appears, the next line has a null dialog and
        // the test fails there rather than at an assertion.
        AppLauncher.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void userLogsInAndTheMainScreenOpens() throws Exception {
        Activity login = submit("user1@example.com", "pass1234");
        assertTrue(mainStarted(login));
        // The account stored after login holds user sequence 1001, the same number forceLogout
        // targets below.
        assertEquals(1001, Account.getInstance(login).getUserSeq());
        // The main screen's white status bar gets dark icons.
        View decor = AppLauncher.follow(login).getWindow().getDecorView();
        // The mask keeps only the light-status-bar bit, so the check passes whatever other UI
        // flags the window has.
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    @Test
    public void wrongPasswordShowsTheServersError() throws Exception {
        Activity login = submit("user1@example.com", "wrong");
        String message = latestDialogMessage();
        // The dialog shows the server's error text, which carries an attempt counter.
        assertTrue(message, message.contains("(1/5)"));
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void emptyIdOrPasswordGetsTheAppsOwnMessage() throws Exception {
        submit("", "pass1234");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.id_must_contain_domain), latestDialogMessage());
        // Cleared so that the second lookup waits for the new dialog instead of returning the
        // first one.
        ShadowAlertDialog.reset();
        submit("user1@example.com", "");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.enter_password), latestDialogMessage());
    }

    @Test
    public void otpUserPassesTheOtpStep() throws Exception {
        Activity login = submit("user2@example.com", "pass1234");
        View otp = login.findViewById(R.id.otp_auth_wrapper);
        // For this account, the OTP section appears only after the password step, so its
        // visibility is polled.
        assertTrue(AppLauncher.waitUntil(() -> otp.getVisibility() == View.VISIBLE));
        ((EditText) login.findViewById(R.id.otp_editor)).setText("123456");
        AppLauncher.tap(login.findViewById(R.id.otp_auth_btn));
        assertTrue(mainStarted(login));
    }

    @Test
    public void secondStartLogsInByItself() throws Exception {
        Activity first = submit("user1@example.com", "pass1234");
        assertTrue(mainStarted(first));
        // With the socket from the first login closed, the second launch must reach the main
        // screen from stored login data alone, with no form filled.
        kr.co.solvemex.messenger.controller.WebSocketController.getInstance(first).disconnect();
        Activity second = AppLauncher.launch();
        assertTrue(mainStarted(second));
    }

    @Test
    public void forcedLogoutReturnsToTheLoginScreen() throws Exception {
        Activity login = submit("user1@example.com", "pass1234");
        assertTrue(mainStarted(login));
        Activity main = AppLauncher.follow(login);
        // Cleared so that the wait below matches only the dialog raised by the forced logout.
        ShadowAlertDialog.reset();
        StubServer.forceLogout(1001);
        AppLauncher.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AppLauncher.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // The login screen may be started by the main activity or through the application context.
        // The main activity's intent is preferred when both are queued.
        assertTrue(AppLauncher.waitUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            Intent own = shadowOf(main).peekNextStartedActivity();
            Intent any = own != null ? own : next;
            return any != null && LoginActivity.class.getName().equals(any.getComponent().getClassName());
        }));
    }
}
