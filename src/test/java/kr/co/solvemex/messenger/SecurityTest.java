/*
 * Checks how the login and main screens follow what the stub server reports. A security policy
 * sets FLAG_SECURE on the main window and hides the note attachments' download buttons, and the
 * policy is read again when the main screen resumes. A password-change notice holds back the main
 * screen until it is confirmed, and five wrong passwords lead to a web page for changing the
 * password. Each test sets any server-side flags through StubServer before launching, drives the
 * UI with AppLauncher taps and polls with waitUntil, since replies arrive off the main thread.
 */
package kr.co.solvemex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.activities.OfficePasswordChangeWebViewActivity;
import kr.co.solvemex.messenger.fragments.OfficePasswordChangeWebViewFragment;
import stubserver.StubServer;

/** The office's security policy, and the password-change steps of the login. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {
    @Before
    public void setUp() throws Exception {
        AppLauncher.startStubServer();
    }

    @After
    public void tearDown() throws Exception {
        AppLauncher.stopStubServer();
    }

    /**
     * FLAG_SECURE is one bit of the window flags, and a non-zero result after the mask means the
     * window has it set.
     */
    private static boolean secure(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    private static void submit(Activity login, String id, String password) {
        // Clears the recorded dialogs first, so dialog() waits for the reply to this submit and
        // not for an earlier one.
        ShadowAlertDialog.reset();
        ((EditText) login.findViewById(R.id.id_input)).setText(id);
        ((EditText) login.findViewById(R.id.password_input)).setText(password);
        AppLauncher.tap(login.findViewById(R.id.port_login_btn));
    }

    private static AlertDialog dialog() throws InterruptedException {
        // Polls until some dialog has been recorded; the assert fails the test if none shows
        // within the wait.
        assertTrue(AppLauncher.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Peeks rather than consumes, so a later getNextStartedActivity or follow can still take the
     * same intent.
     */
    private static boolean started(Activity from, Class<?> screen) throws InterruptedException {
        return AppLauncher.waitUntil(() -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && screen.getName().equals(next.getComponent().getClassName());
        });
    }

    /** Opens the note with this subject from the main screen's notes tab; returns its attachment list. */
    private static RecyclerView openNote(Activity main, String subject) throws Exception {
        // right after login the app moves to the rooms tab once the first unread count is in
        View roomBadge = main.findViewById(R.id.room_list_badge);
        // Waits for the badge tag, then moves the main looper 600 ms past the delayed switch to
        // the rooms tab, so that switch does not undo the tap on the notes tab.
        AppLauncher.waitUntil(() -> roomBadge.getTag() != null);
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        AppLauncher.tap(main.findViewById(R.id.note_list_tab));
        RecyclerView notes = main.findViewById(R.id.note_list_frame).findViewById(R.id.noteRecyclerView);
        assertTrue(AppLauncher.waitUntil(() -> notes.getAdapter() != null && notes.getAdapter().getItemCount() > 0 && notes.getChildCount() > 0));
        // Taps each row whose view tree holds a TextView with exactly this subject; rows are
        // matched by their shown text.
        for (int i = 0; i < notes.getChildCount(); i++) {
            if (find(notes.getChildAt(i), subject)) AppLauncher.tap(notes.getChildAt(i));
        }
        // The read view appears only after the tap, so it is looked up again on each poll until it
        // exists and has attachment rows.
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.fragment_note_read_attachment_recycler_view) != null
                && ((RecyclerView) main.findViewById(R.id.fragment_note_read_attachment_recycler_view)).getChildCount() > 0));
        return main.findViewById(R.id.fragment_note_read_attachment_recycler_view);
    }

    private static boolean find(View v, String text) {
        // Depth-first: a TextView decides by exact equality and is not searched further, a
        // ViewGroup matches if any child does, and any other view does not match.
        if (v instanceof TextView) return ((TextView) v).getText().toString().equals(text);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (find(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void policyOfTheOfficeSecuresTheWindowsAndRefusesDownloads() throws Exception {
        // Set before launch, so the first policy the app reads yields a secure main window and no
        // download buttons.
        StubServer.setSecurity(1, false, false);
        Activity login = AppLauncher.launch();
        submit(login, "user1@example.com", "pass1234");
        assertTrue(started(login, MainActivity.class));
        // Built from the intent that login started and kept as a controller, so its lifecycle can
        // be driven later in the test.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        assertTrue(AppLauncher.waitUntil(() -> secure(main.get())));
        RecyclerView attachments = openNote(main.get(), "Weekly report");
        for (int i = 0; i < attachments.getChildCount(); i++) {
            assertEquals(View.GONE, attachments.getChildAt(i).findViewById(R.id.note_attachment_download_btn).getVisibility());
        }

        // The policy is asked again when the app comes back from the background.
        StubServer.setSecurity(1, true, true);
        // Pausing and stopping, then starting and resuming, replays a return from the background;
        // with the server's values changed, the secure flag clears and the account allows file
        // downloads.
        main.pause().stop();
        main.start().resume();
        assertTrue(AppLauncher.waitUntil(() -> !secure(main.get())));
        assertTrue(Account.getInstance(login).isFileDownload());
    }

    @Test
    public void passwordChangeNoticeThenTheLoginGoesOn() throws Exception {
        // The flag is set for user5 only.
        StubServer.setPasswordChangeDue("user5@example.com", true);
        Activity login = AppLauncher.launch();
        submit(login, "user5@example.com", "pass1234");
        AlertDialog notice = dialog();
        assertEquals(login.getString(R.string.please_change_password), message(notice));
        // No screen starts until the notice's positive button is tapped; after that, the login
        // goes on to MainActivity.
        assertNull(shadowOf(login).peekNextStartedActivity());
        AppLauncher.tap(notice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(started(login, MainActivity.class));
    }

    @Test
    public void lockedAccountOpensThePasswordChangePage() throws Exception {
        Activity login = AppLauncher.launch();
        // Five wrong submits, each waiting for its reply dialog before the next one, so every
        // attempt reaches the server.
        for (int i = 0; i < 5; i++) {
            submit(login, "user1@example.com", "wrong");
            dialog();
        }
        // Locked by the fifth wrong password: the page needs the right one, so the server refuses.
        AppLauncher.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Reset after the tap, so the wait sees only the reply to the confirm, which is
        // account_error, and no page opens.
        ShadowAlertDialog.reset();
        assertEquals(login.getString(R.string.account_error), message(dialog()));
        assertNull(shadowOf(login).peekNextStartedActivity());

        // With the right password, the locked account gets a dialog whose confirm starts the
        // password-change web page.
        submit(login, "user1@example.com", "pass1234");
        AppLauncher.tap(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(started(login, OfficePasswordChangeWebViewActivity.class));
        // follow builds the started screen. Its WebView's last URL must be the server's check page
        // with a token, and fetching that URL directly returns the form for this user.
        Activity page = AppLauncher.follow(login);
        WebView web = page.findViewById(R.id.newWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(System.getProperty("server_host") + "/example.com/common/change_password/check?token="));
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("New password for user1@example.com"));
        }

        // The page reports that it is done through the app's script bridge, off the UI thread.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewInterface");
        // Calls the bridge from a plain thread, as a WebView calls a JavaScript interface, and
        // joins it before polling; the close event must finish the page.
        Thread script = new Thread(() -> ((OfficePasswordChangeWebViewFragment.WebViewInterface) bridge).logEvent("close", "{\"command\":\"closed\"}"));
        script.start();
        script.join();
        assertTrue(AppLauncher.waitUntil(page::isFinishing));
    }
}
