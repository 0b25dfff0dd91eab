/*
 * Drives the app's push handling from end to end against the stub server, which is started before
 * and stopped after every test. Each test logs in, waits until the socket has an id, and then
 * feeds FcmService a RemoteMessage whose data key msg carries the push as JSON. It reads the
 * outcome from the shadow NotificationManager by notification id. A tap is replayed by taking the
 * intent saved in the notification's PendingIntent, running DecisionStartScreenActivity with it
 * and following the screens it starts. The last test drops the socket and replays connectivity
 * signals to check that the session and the chat room's offline banner come back.
 */
package kr.co.solvemex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowApplication;

import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.activities.DecisionStartScreenActivity;
import kr.co.solvemex.messenger.activities.LoginActivity;
import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.controller.NetworkController;
import kr.co.solvemex.messenger.controller.WebSocketController;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.Utility;

/** Pushes handed to FcmService as the system would, the notification's tap, and the socket coming back with the network. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Extra keys that the tap path carries from screen to screen. The values are longs, so reads
     * use getLongExtra with a default that no real value uses, which tells a missing key from a
     * present one.
     */
    private static final String ROOM_SEQ = "kr.co.solvemex.messenger.roomseq";
    private static final String MESSAGE_NO = "kr.co.solvemex.messenger.messageno";

    /**
     * The single Robolectric application of the test; system services and shadows are fetched from
     * it so they see the app's own notifications and receivers.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Login is the first step of every test and goes to the stub server, so the server must be
        // up before the test body runs.
        AppLauncher.startStubServer();
    }

    @After
    public void tearDown() throws Exception {
        AppLauncher.stopStubServer();
    }

    /**
     * Builds a new FcmService for each push and calls onMessageReceived directly, as the messaging
     * library would on delivery. The whole payload is one JSON string under msg, so each call goes
     * through the app's own parsing.
     */
    private void push(String msg) {
        FcmService service = Robolectric.buildService(FcmService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("messenger@fcm.googleapis.com").addData("msg", msg).build());
    }

    /**
     * Chat pushes are posted under their roomSeq and a note push under its message_no, so a null
     * here means nothing was posted under that id, or it was cancelled.
     */
    private Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Taps the notification: runs what its PendingIntent starts and returns the intent that screen starts in turn. */
    private static Intent tap(Notification notification) {
        // The saved intent is what the system would start on a tap, and it must name the decision
        // screen; the screen it hands on to depends on whether the user is logged in.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DecisionStartScreenActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume. The decision screen must finish at once and only
        // start the next screen, whose intent is returned without being built.
        Activity decision = Robolectric.buildActivity(DecisionStartScreenActivity.class, intent).setup().get();
        assertTrue(decision.isFinishing());
        return shadowOf(decision).getNextStartedActivity();
    }

    /**
     * Waits for a non-empty socket id, so the session is fully up before any push is delivered;
     * the main screen is returned for tests that need an activity.
     */
    private Activity loginAndConnect() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        assertTrue(AppLauncher.waitUntil(() -> !Account.getInstance(app).getSocketId().isEmpty()));
        return main;
    }

    @Test
    public void chatPushPostsANotificationWhoseTapOpensTheRoom() throws Exception {
        loginAndConnect();
        // The alert has the form "[name] text": the bracketed part becomes the title and the rest
        // the text, and the notification is posted under roomSeq 5001.
        push("{\"aps\":{\"alert\":\"[Bob Lee] Lunch at 12:30?\",\"badge\":1},\"data\":{\"service\":\"chat\",\"roomSeq\":5001,\"msgSeq\":77}}");

        Notification notification = posted(5001);
        assertEquals("Bob Lee", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lunch at 12:30?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // An alert of a title alone posts it with no text.
        push("{\"aps\":{\"alert\":\"[Bob Lee]\"},\"data\":{\"roomSeq\":5002,\"msgSeq\":78}}");
        // This push has no service field yet is still posted as chat under its own roomSeq, so the
        // notification under 5001 is kept as well.
        assertEquals("Bob Lee", posted(5002).extras.getString(Notification.EXTRA_TITLE));
        // Chat pushes also leave a notification under id 9999; the delete test expects this one to
        // go along with the message's own.
        assertNotNull(posted(9999));

        Intent main = tap(notification);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The tap carries roomSeq 5001 to MainActivity, and MainActivity's setup starts
        // ChatActivity for the same room; -1 as the default would show a lost extra.
        assertEquals(5001, main.getLongExtra(ROOM_SEQ, -1));
        Activity mainScreen = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        Intent chat = shadowOf(mainScreen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(5001, chat.getLongExtra(ROOM_SEQ, -1));
    }

    @Test
    public void chatPushAfterADownloadStillGoesToTheChatChannel() throws Exception {
        Activity main = loginAndConnect();
        // Opening a downloaded file posts on the download channel first. The chat push that
        // follows must still use the channel id stored in pref_push_alarm_channel, which is read
        // here with 10000 as the default when the preference is unset.
        Utility.openDownloadedFile((FragmentActivity) main, main.getWindow().getDecorView(), "report.txt", Uri.parse("content://downloads/report.txt"));
        push("{\"aps\":{\"alert\":\"[Bob Lee] got it?\"},\"data\":{\"roomSeq\":5001,\"msgSeq\":82}}");

        String chatChannel = String.valueOf(PreferenceManager.getDefaultSharedPreferences(app).getInt("pref_push_alarm_channel", 10000));
        assertEquals(chatChannel, posted(5001).getChannelId());
        // The download notification is still posted, so the two channels are in use side by side.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().stream()
                .anyMatch(n -> "download_alarm_channel".equals(n.getChannelId())));
    }

    @Test
    public void notePushOpensTheNote() throws Exception {
        loginAndConnect();
        // A note push (service cmsg) has no roomSeq; its notification id comes from
        // meta.params.message_no, 701.
        push("{\"aps\":{\"alert\":\"Weekly report\",\"text\":\"Bob Lee\"},\"data\":{\"service\":\"cmsg\",\"meta\":{\"params\":{\"message_no\":701}}}}");

        Intent main = tap(posted(701));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The note's number reaches MainActivity under the message-number key. The room key is
        // present and set to -1, which differs from the default 0 used in this read.
        assertEquals(701, main.getLongExtra(MESSAGE_NO, 0));
        assertEquals(-1, main.getLongExtra(ROOM_SEQ, 0));
    }

    @Test
    public void deletePushRemovesTheNotificationAndKeepaliveShowsNone() throws Exception {
        loginAndConnect();
        // The same aps block is reused, so the three pushes differ only in their top-level action
        // or type field and in their data.
        String aps = "\"aps\":{\"alert\":\"[Bob Lee] oops\"}";
        push("{" + aps + ",\"data\":{\"roomSeq\":5001,\"msgSeq\":78}}");
        assertNotNull(posted(5001));

        // A top-level action delete with the same roomSeq cancels notification 5001, and the one
        // under 9999, instead of posting.
        push("{\"action\":\"delete\"," + aps + ",\"data\":{\"roomSeq\":5001,\"msgSeq\":78}}");
        assertNull(posted(5001));
        assertNull(posted(9999));

        // A push of type keepalive posts nothing, even though it carries a normal chat alert and a
        // new roomSeq, 5002.
        push("{\"type\":\"keepalive\"," + aps + ",\"data\":{\"roomSeq\":5002,\"msgSeq\":79}}");
        assertNull(posted(5002));
    }

    @Test
    public void pushWhileLoggedOutShowsNothingAndAnOldNotificationOpensLogin() throws Exception {
        Activity main = loginAndConnect();
        push("{\"aps\":{\"alert\":\"[Bob Lee] hi\"},\"data\":{\"roomSeq\":5001,\"msgSeq\":80}}");
        // Kept so it can be tapped after logout.
        Notification earlier = posted(5001);

        // A one-element array lets the anonymous listener flag completion; unregisterPush answers
        // asynchronously, so the test waits on the flag.
        boolean[] done = {false};
        NetworkController.getInstance(app).unregisterPush(main, false, WebSocketController.getInstance(app), new WebService.SolvemexNetworkListener() {
            @Override
            public void onSuccess(String result) {
                done[0] = true;
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        assertTrue(AppLauncher.waitUntil(() -> done[0]));
        // After unregistering, the account needs a login; all notifications are then cancelled, so
        // the check below sees only what is newly posted.
        assertTrue(Account.getInstance(app).isLoginRequired());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // While logged out, a chat push posts nothing.
        push("{\"aps\":{\"alert\":\"[Bob Lee] still there?\"},\"data\":{\"roomSeq\":5002,\"msgSeq\":81}}");
        assertNull(posted(5002));

        // The old notification's tap now leads to LoginActivity, which still carries roomSeq 5001.
        Intent login = tap(earlier);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(5001, login.getLongExtra(ROOM_SEQ, -1));
    }

    @Test
    public void socketComesBackWithTheNetworkAndTheOfflineBannerGoes() throws Exception {
        // Receivers the manifest declares, which get no CONNECTIVITY_CHANGE since Android 7.
        List<BroadcastReceiver> declared = shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The manifest receivers are captured before login; any receiver in that list is skipped
        // below, so only the receivers registered at run time get the broadcast.
        loginAndConnect();
        // Opens room 5001 directly; its notConnectedNetworkView is the offline banner that the
        // waits below watch.
        Intent open = new Intent(app, ChatActivity.class).putExtra(ROOM_SEQ, 5001L);
        ChatActivity room = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        View banner = room.findViewById(R.id.notConnectedNetworkView);
        WebSocketController socket = WebSocketController.getInstance(app);
        Account account = Account.getInstance(app);

        // The connection drops (as on screen off): the banner shows. The broadcast of a network
        // that is back, delivered as since Android 7 (to receivers registered at run time only),
        // brings the socket and session back, and the banner goes.
        socket.disconnect();
        assertTrue(AppLauncher.waitUntil(() -> banner.getVisibility() == View.VISIBLE));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        boolean heard = false;
        // Delivers the broadcast by hand to every receiver registered at run time that filters for
        // CONNECTIVITY_ACTION; heard fails the test if none matched.
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (!declared.contains(registered.broadcastReceiver) && registered.intentFilter.hasAction(change.getAction())) {
                registered.broadcastReceiver.onReceive(room, change);
                heard = true;
            }
        }
        assertTrue(heard);
        // Recovery needs both a new non-empty socket id and the banner gone.
        assertTrue(AppLauncher.waitUntil(() -> !account.getSocketId().isEmpty() && banner.getVisibility() == View.GONE));

        // The same through the app's network callback, with the chat room on top of the task.
        socket.disconnect();
        assertTrue(AppLauncher.waitUntil(() -> banner.getVisibility() == View.VISIBLE));
        // Fakes the app's task list so that its one task reports ChatActivity as the top activity,
        // which is the state the callback path runs in here.
        ActivityManager.RecentTaskInfo top = new ActivityManager.RecentTaskInfo();
        top.topActivity = new ComponentName(app, ChatActivity.class);
        ActivityManager.AppTask task = org.robolectric.shadows.ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(top);
        ShadowActivityManager activityManager = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        activityManager.setAppTasks(Collections.singletonList(task));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calls onAvailable with the active network on every network callback the app registered,
        // as the system would when the network returns.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }
        assertTrue(AppLauncher.waitUntil(() -> !account.getSocketId().isEmpty() && banner.getVisibility() == View.GONE));
    }
}
