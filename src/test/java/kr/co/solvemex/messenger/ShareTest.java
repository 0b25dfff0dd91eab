/*
 * Tests sharing into the app from another one. A SEND or SEND_MULTIPLE intent resolves through the
 * manifest to LoginActivity, and the login, either typed or automatic after an earlier pass
 * through the main screen, leads to ShareDataActivity. Picking rooms or contacts there sends the
 * text or uploads the files. Results are checked in the stub server's room records fetched with
 * ME, whose lines take the form ME:N:text for shared text and ME:F:name for files. For one-room
 * shares they are also checked in the ChatActivity that the share screen starts. Waits poll,
 * because replies arrive on other threads.
 */
package kr.co.solvemex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.activities.LoginActivity;
import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.activities.ShareDataActivity;
import kr.co.solvemex.messenger.controller.WebSocketController;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.room_database.AppDatabase;
import stubserver.StubServer;

/** Sharing from another app: the intent reaches the login screen, then the share screen, and goes out to the rooms picked. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private static final long ME = 1001;

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppLauncher.startStubServer();
        // Granted before each test, so the app can read the files that file() writes under the
        // public Downloads directory.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        AppLauncher.stopStubServer();
    }

    /** Hands the intent to the activity its manifest filter names, logs in there and returns the share screen it opens. */
    private ShareDataActivity shareThroughLogin(Intent send) throws Exception {
        // Resolving through the manifest's filters checks that LoginActivity is the declared share
        // target; the class is then set so the intent can be built directly.
        ResolveInfo info = app.getPackageManager().resolveActivity(send, 0);
        assertEquals(LoginActivity.class.getName(), info.activityInfo.name);
        send.setClassName(app, info.activityInfo.name);
        Activity login = Robolectric.buildActivity(LoginActivity.class, send).setup().get();
        ((EditText) login.findViewById(R.id.id_input)).setText("user1@example.com");
        ((EditText) login.findViewById(R.id.password_input)).setText("pass1234");
        AppLauncher.tap(login.findViewById(R.id.port_login_btn));
        // The next screen started after the typed login is taken as the share screen; the cast
        // fails if login started anything else.
        assertTrue(AppLauncher.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        return (ShareDataActivity) AppLauncher.follow(login);
    }

    /** Logs in once through the main screen (which stores the org chart) and leaves the app; a later share signs in by itself. */
    private ShareDataActivity shareAfterMain(Intent send) throws Exception {
        // A normal launch first, so the main screen stores the org chart in the Room database; the
        // wait covers both that and the first unread count.
        ActivityController<Activity> first = AppLauncher.launchController();
        ((EditText) first.get().findViewById(R.id.id_input)).setText("user1@example.com");
        ((EditText) first.get().findViewById(R.id.password_input)).setText("pass1234");
        AppLauncher.tap(first.get().findViewById(R.id.port_login_btn));
        assertTrue(AppLauncher.waitUntil(() -> shadowOf(first.get()).peekNextStartedActivity() != null));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(first.get()).getNextStartedActivity()).setup();
        assertTrue(AppLauncher.waitUntil(() -> orgStored() && main.get().findViewById(R.id.room_list_badge).getTag() != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the main screen's delayed first tab switch
        // Both screens are stopped and the socket is dropped. The second LoginActivity, built
        // straight from the share intent, must then start the next screen with nothing typed.
        first.pause().stop().destroy();
        main.pause().stop();
        WebSocketController.getInstance(app).disconnect();
        send.setClassName(app, LoginActivity.class.getName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, send).setup().get();
        assertTrue(AppLauncher.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        return (ShareDataActivity) AppLauncher.follow(login);
    }

    private boolean orgStored() {
        // Counts the rows of the cross-reference table through the raw SQLite helper; any row
        // means the chart is stored, and try-with-resources closes the cursor.
        try (Cursor c = AppDatabase.getInstance(app).getOpenHelper().getReadableDatabase().query("SELECT count(*) FROM units_and_users_cross_ref")) {
            return c.moveToFirst() && c.getInt(0) > 0;
        }
    }

    /**
     * Depth-first search for the select_check view whose tag is the Room with this roomSeq; the
     * first match wins, and null means that row is not laid out yet.
     */
    private static View roomCheck(View view, long roomSeq) {
        if (view.getId() == R.id.select_check && view.getTag() instanceof Room && ((Room) view.getTag()).getRoomSeq() == roomSeq) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = roomCheck(((ViewGroup) view).getChildAt(i), roomSeq);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the rooms on the rooms tab and confirms. */
    private static void sendToRooms(ShareDataActivity share, long... roomSeqs) throws Exception {
        // Switches to the rooms tab. Each room's check is awaited, because the list fills after a
        // server reply, and then tapped; confirm must be enabled once the rooms are picked.
        AppLauncher.tap(share.findViewById(R.id.chat_layout));
        View root = share.getWindow().getDecorView();
        for (long roomSeq : roomSeqs) {
            assertTrue(AppLauncher.waitUntil(() -> roomCheck(root, roomSeq) != null));
            AppLauncher.tap(roomCheck(root, roomSeq));
        }
        assertTrue(share.findViewById(R.id.confirm_btn).isEnabled());
        AppLauncher.tap(share.findViewById(R.id.confirm_btn));
    }

    /** Opens the chat room the share screen started (over the main screen), as the system would. */
    private static ChatActivity openedRoom(ShareDataActivity share, long roomSeq) {
        // Drains every started intent and keeps the last ChatActivity one. Both MainActivity and
        // ChatActivity must appear, and the list of class names becomes the failure message.
        List<String> started = new ArrayList<>();
        Intent chat = null;
        for (Intent next; (next = shadowOf(share).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
            chat = ChatActivity.class.getName().equals(next.getComponent().getClassName()) ? next : chat;
        }
        assertTrue(started.toString(), chat != null && started.contains(MainActivity.class.getName()));
        // Read as a long, with -1 if the key is missing.
        assertEquals(roomSeq, chat.getLongExtra("kr.co.solvemex.messenger.roomseq", -1));
        return Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
    }

    private static boolean roomHas(long roomSeq, String line) {
        return StubServer.room(roomSeq, ME).contains(line);
    }

    /** The shown row of the contacts tab whose texts start with the given name, or null. */
    private static View contactRow(ShareDataActivity share, String name) {
        return ContactsTest.row(share, name);
    }

    /** Picks the contacts on the contacts tab, confirms and chooses the share option (0 one room each, 1 one for all). */
    private static void sendToContacts(ShareDataActivity share, int option, String... names) throws Exception {
        for (String name : names) {
            assertTrue(name, AppLauncher.waitUntil(() -> contactRow(share, name) != null));
            AppLauncher.tap(contactRow(share, name));
            // Idles the main looper after each tap, so the selection is applied before the next
            // row is looked up.
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppLauncher.tap(share.findViewById(R.id.confirm_btn));
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        // Checks that the dialog's item at this index is the expected label from
        // array_share_options before clicking it.
        assertEquals(share.getResources().getStringArray(R.array.array_share_options)[option], options.getListView().getAdapter().getItem(option));
        shadowOf(options).clickOnItem(option);
    }

    /** The room created during the test (the stub's data holds 5001-5003) with exactly these active members, or -1. */
    private static long roomOf(String members) {
        // Scans seq 5004 to 5099 for a record holding members= followed by exactly this text, such
        // as members=[1001, 1003]; the string match depends on the server's formatting and order.
        for (long seq = 5004; seq < 5100; seq++) {
            if (StubServer.room(seq, ME).contains("members=" + members)) return seq;
        }
        return -1;
    }

    private static Uri file(String name, String text) throws Exception {
        // Writes the text as UTF-8 into the public Downloads directory, creating it if needed, and
        // returns a file URI such as another app would pass in EXTRA_STREAM.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return Uri.fromFile(file);
    }

    /** Lets the app's threads finish what they send after a share (one second). */
    private static void settle() throws InterruptedException {
        // Ten rounds of moving the main looper 100 ms and sleeping 100 ms of real time, so that
        // both posted UI work and background threads get to run before anything is counted.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void textSharedToOneRoomIsSentThere() throws Exception {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared from the browser");
        ShareDataActivity share = shareThroughLogin(send);
        sendToRooms(share, 5001);
        // Confirming a single room finishes the share screen at once.
        assertTrue(share.isFinishing());
        ChatActivity chat = openedRoom(share, 5001);
        // Sent once, after the room's messages are in.
        assertTrue(AppLauncher.waitUntil(() -> roomHas(5001, ME + ":N:Shared from the browser") && ChatTest.shows(ChatTest.messages(chat), "Sure, 12:30.")));
        // After settling, the text must appear exactly once, both on the server and among the
        // chat's rows, so a second send fails the counts.
        settle();
        assertEquals(1, StubServer.room(5001, ME).stream().filter((ME + ":N:Shared from the browser")::equals).count());
        assertEquals(1, ChatTest.rows(ChatTest.messages(chat)).stream().filter(row -> row.contains("Shared from the browser")).count());
    }

    @Test
    public void aFileSharedToOneRoomIsUploadedThere() throws Exception {
        // A PDF stream shared to room 5002 must be uploaded there once, under its file name.
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, file("agenda.pdf", "Agenda"));
        ShareDataActivity share = shareThroughLogin(send);
        sendToRooms(share, 5002);
        ChatActivity chat = openedRoom(share, 5002);
        assertTrue(AppLauncher.waitUntil(() -> roomHas(5002, ME + ":F:agenda.pdf") && ChatTest.shows(ChatTest.messages(chat), "Thanks, Carol.")));
        settle();
        assertEquals(1, StubServer.room(5002, ME).stream().filter((ME + ":F:agenda.pdf")::equals).count());
    }

    @Test
    public void filesSharedToTwoRoomsReachBothAndTheShareCompletes() throws Exception {
        ArrayList<Uri> files = new ArrayList<>();
        files.add(file("minutes.txt", "Minutes of the meeting"));
        files.add(file("plan.txt", "The plan"));
        // The third URI points into the app's own files directory. The two files from Downloads
        // must reach both rooms, while this one must not reach room 5001.
        File own = new File(app.getFilesDir(), "session.txt");
        Files.write(own.toPath(), "the app's own data".getBytes(StandardCharsets.UTF_8));
        files.add(Uri.fromFile(own));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        ShareDataActivity share = shareThroughLogin(send);
        sendToRooms(share, 5001, 5002);
        for (long room : new long[]{5001, 5002}) {
            assertTrue(AppLauncher.waitUntil(() -> roomHas(room, ME + ":F:minutes.txt") && roomHas(room, ME + ":F:plan.txt")));
        }
        // Sharing to several rooms opens no chat; instead a completion dialog appears, and its
        // confirm starts MainActivity and finishes the share screen.
        assertTrue(AppLauncher.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.share_message_complete), ((TextView) done.findViewById(android.R.id.message)).getText().toString());
        AppLauncher.tap(done.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        assertTrue(share.isFinishing());
        assertFalse(StubServer.room(5001, ME).toString().contains("session.txt"));
    }

    @Test
    public void sessionEndedWhileSharingClosesTheShareScreen() throws Exception {
        ShareDataActivity share = shareThroughLogin(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "late"));
        // Waits for a socket id, so the server's forced logout reaches a live session; the dialog
        // that follows shows network_disconnected, and its confirm closes the share screen.
        assertTrue(AppLauncher.waitUntil(() -> !Account.getInstance(app).getSocketId().isEmpty()));
        StubServer.forceLogout(ME);
        assertTrue(AppLauncher.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.network_disconnected), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        AppLauncher.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isFinishing());
    }

    /**
     * The tall screen qualifier lets the contact list lay out more rows at once, since contactRow
     * finds only rows that are shown.
     */
    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void textSharedToTwoContactsOneRoomEachReachesBoth() throws Exception {
        ShareDataActivity share = shareAfterMain(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "One each"));
        sendToContacts(share, 0, "Development", "Bob Lee", "Carol Park");
        // Bob already has a 1:1 room with the user (5001); Carol gets a new one.
        assertTrue(AppLauncher.waitUntil(() -> roomHas(5001, ME + ":N:One each") && roomOf("[1001, 1003]") != -1
                && roomHas(roomOf("[1001, 1003]"), ME + ":N:One each")));
        // The completion dialog must be showing with share_message_complete; its message is read
        // again on each poll.
        assertTrue(AppLauncher.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && app.getString(R.string.share_message_complete).equals(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString())));
    }

    @Test
    @Config(qualifiers = "w400dp-h3000dp")
    public void textSharedToTwoContactsInOneRoomOpensThatRoom() throws Exception {
        ShareDataActivity share = shareAfterMain(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "One for all"));
        // Option 1 makes one room holding the user and both contacts, found by its member list.
        // The share screen finishes, that room opens over the main screen, and room 5001 gets
        // nothing.
        sendToContacts(share, 1, "Development", "Bob Lee", "Carol Park");
        assertTrue(AppLauncher.waitUntil(() -> roomOf("[1001, 1002, 1003]") != -1 && share.isFinishing()));
        long room = roomOf("[1001, 1002, 1003]");
        openedRoom(share, room);
        assertTrue(AppLauncher.waitUntil(() -> roomHas(room, ME + ":N:One for all")));
        assertFalse(roomHas(5001, ME + ":N:One for all"));
    }
}
