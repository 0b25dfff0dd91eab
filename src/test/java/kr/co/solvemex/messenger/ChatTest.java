/*
 * Drives the messenger app end to end under Robolectric against the local stub server, from login
 * through the room list, chat rooms, the room menu, failed messages, attachments, emoticons and
 * note attachment previews. Each test logs in through AppLauncher, acts through taps, typed text
 * and delivered activity results, then checks both the screen and the stub's own record of rooms,
 * members and uploaded files. Since the app does its network work on other threads, every check
 * polls with waitUntil, which also runs the main looper. The helpers read a row as the bracketed
 * texts of its visible TextViews and find rows by substring, including rows scrolled out of sight.
 */
package kr.co.solvemex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.activities.ContactActivity;
import kr.co.solvemex.messenger.activities.ImageSelectActivity;
import kr.co.solvemex.messenger.activities.PhotoViewActivity;
import kr.co.solvemex.messenger.activities.SendImagePreviewActivity;
import kr.co.solvemex.messenger.custom.HorizontalListView;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.utils.DataHolder;
import kr.co.solvemex.messenger.utils.Utility;
import stubserver.StubServer;

/** Rooms and chat against the stub server, from the app's start (user1 = Alice 1001, user5 = Eve 1005, user2 = Bob 1002). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Runs before each test: starts the stub on free ports, points the server_host and socket_host
     * properties at it, grants the notification permission and sets a fixed device id.
     */
    @Before
    public void setUp() throws Exception {
        AppLauncher.startStubServer();
    }

    /**
     * Runs after each test: disconnects the socket, stops the stub and nulls the app's singletons,
     * so the next test's login builds them again against that test's new stub ports.
     */
    @After
    public void tearDown() throws Exception {
        AppLauncher.stopStubServer();
    }

    // ------------------------------------------------------------------ helpers

    /** The room tab, once the list has settled (the app itself moves to this tab 500 ms after the first count of unread rooms). */
    static ListView roomList(Activity main) throws Exception {
        // The badge's tag is set once the app has counted the unread rooms, which marks the point
        // where the app starts its own 500 ms switch to this tab.
        View badge = main.findViewById(R.id.room_list_badge);
        assertTrue(AppLauncher.waitUntil(() -> badge.getTag() != null));
        // Idling 600 ms lets that delayed switch run first, so it cannot land after the tap below
        // and undo it.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        AppLauncher.tap(main.findViewById(R.id.room_list_tab));
        // The lookup is scoped to the room list fragment's view, so the listView found is that
        // fragment's own and not another view with the same id.
        ListView list = main.findViewById(R.id.room_list_frame).findViewById(R.id.listView);
        // Waits for at least three rows, the three rooms the room list test expects for Alice;
        // fewer means the first load has not finished.
        assertTrue("rooms", AppLauncher.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3));
        return list;
    }

    /** The visible texts of a row (or any view), in order. */
    static String text(View v) {
        // Hidden and gone views add nothing, so a badge or label that is not shown never matches a
        // search.
        if (v.getVisibility() != View.VISIBLE) return "";
        // Brackets mark where each text starts and ends, so a check such as "[1     " matches only
        // a TextView whose text begins with that count and its spaces.
        if (v instanceof TextView) return "[" + ((TextView) v).getText() + "]";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Children are walked depth first in their index order, so the result follows the
            // layout's order, not the screen position.
            for (int i = 0; i < g.getChildCount(); i++) b.append(text(g.getChildAt(i)));
        }
        return b.toString();
    }

    static int find(ListView list, String part) {
        ListAdapter a = list.getAdapter();
        // A null convert view makes the adapter build a fresh view for every position, so rows
        // scrolled off the screen are searched too; the first matching position is returned, or -1
        // when none matches.
        for (int i = 0; i < a.getCount(); i++) if (text(a.getView(i, null, list)).contains(part)) return i;
        return -1;
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // The null check lets rows() build failure messages before the list has an adapter; it
        // then returns an empty list.
        for (int i = 0; a != null && i < a.getCount(); i++) out.add(text(a.getView(i, null, list)));
        return out;
    }

    static boolean shows(ListView list, String part) {
        return find(list, part) >= 0;
    }

    /** Taps the room row showing this text and returns the chat screen once its messages are in. */
    static ChatActivity openRoom(Activity main, String rowText, String messageText) throws Exception {
        // Goes through roomList, so the badge wait and the tab switch happen before any row is
        // searched.
        ListView list = roomList(main);
        assertTrue(AppLauncher.waitUntil(() -> find(list, rowText) >= 0));
        // The position is looked up again at tap time rather than kept from the wait, and tapRow
        // waits until that row is on screen.
        AppLauncher.tapRow(list, find(list, rowText));
        // The tap makes the main screen start the chat; follow builds and sets up that activity as
        // the system would.
        ChatActivity chat = (ChatActivity) AppLauncher.follow(main);
        ListView messages = chat.findViewById(R.id.chatView);
        // The failure message carries the room's intent extras and the rows read so far, which
        // shows which room opened and what it loaded.
        assertTrue("messages of room " + chat.getIntent().getExtras() + ": " + rows(messages), AppLauncher.waitUntil(() -> shows(messages, messageText)));
        return chat;
    }

    static ListView messages(Activity chat) {
        return chat.findViewById(R.id.chatView);
    }

    static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_edittext)).setText(text);
        // tap waits for the send button to be shown before clicking it, so a button hidden while
        // the text is empty fails the test after the wait rather than being clicked.
        AppLauncher.tap(chat.findViewById(R.id.send));
    }

    static List<String> server(long roomSeq, long viewer) {
        // The stub's listing of a room as the given user sees it; tests check entries such as
        // members=[...], subject=..., and messages written as sender:type:text, with N for a sent
        // text, D after a delete and F for a file.
        return StubServer.room(roomSeq, viewer);
    }

    static AlertDialog latestDialog() throws InterruptedException {
        // A one-slot array holds the dialog because the lambda may capture only effectively final
        // locals and must hand the dialog back out.
        AlertDialog[] shown = new AlertDialog[1];
        // getLatestAlertDialog can still return an earlier dialog, so tests that expect a new one
        // call ShadowAlertDialog.reset first; requiring isShowing rejects one already dismissed.
        assertTrue("a dialog", AppLauncher.waitUntil(() -> (shown[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && shown[0].isShowing()));
        return shown[0];
    }

    /** The row on screen of the message with this text, scrolled to when it is out of sight. */
    static View row(Activity chat, String part) {
        ListView list = messages(chat);
        int pos = find(list, part);
        assertTrue(part + " in " + rows(list), pos >= 0);
        // Only adapter positions between the first and last visible ones have child views; others
        // must be scrolled to first.
        if (pos < list.getFirstVisiblePosition() || pos > list.getLastVisiblePosition()) {
            list.setSelection(pos);
            // Idling the looper runs the layout pass that setSelection asks for, so the row
            // becomes a child before it is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Child indexes count from the first visible position: with the message at position 12 and
        // position 9 first on screen, the row is child 3.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    static void menu(Activity chat, int textRes) {
        AppLauncher.tap(chat.findViewById(R.id.menuButton));
        // The room menu opens as a popup window; the latest one the application has seen is taken
        // to be it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView();
        String label = chat.getString(textRes);
        for (int i = 0; i < items.getChildCount(); i++) {
            // Labels are compared whole against the string resource, and every item of the popup
            // is cast to TextView.
            if (((TextView) items.getChildAt(i)).getText().toString().equals(label)) {
                AppLauncher.tap(items.getChildAt(i));
                return;
            }
        }
        // Reached only when no item carries the label, such as a favourite or notification toggle
        // that currently shows its other wording.
        throw new AssertionError(label + " not in the room menu");
    }

    // ------------------------------------------------------------------ room list

    @Test
    public void roomListShowsRoomsLastMessagesAndTheUnreadBadge() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        ListView list = roomList(main);
        // Subjects are resolved off the main thread into the bound row.
        View group = list.getAdapter().getView(find(list, "Thanks, Carol."), null, list);
        assertTrue(AppLauncher.waitUntil(() -> text(group).contains("Dev team")));
        List<String> rows = rows(list);
        assertTrue(rows.toString(), shows(list, "Sure, 12:30.") && shows(list, "Thanks, Carol.") && shows(list, "Note to self"));
        // Only room 5001 has a message Alice has not read.
        TextView badge = main.findViewById(R.id.room_list_badge);
        // The badge counts rooms with unread messages; only one such room exists for Alice at this
        // point.
        assertEquals("1", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // Two emoticons in a last message leave the row without their codes.
        StubServer.postMessage(1002, 5001, "#EMOJIe1_01.png;#EMOJIe3_01.png;");
        // The old last message leaving the row shows the new one has arrived, and the next check
        // confirms no emoticon code text is shown in its place.
        assertTrue(AppLauncher.waitUntil(() -> !shows(list, "Sure, 12:30.")));
        assertFalse(shows(list, "#EMOJI"));
    }

    @Test
    public void swipeButtonLeavesTheRoom() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        ListView list = roomList(main);
        int pos = find(list, "Sure, 12:30.");
        // The leave button sits inside the row's on-screen child view, found from the row position
        // relative to the first visible one.
        AppLauncher.tap(list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.action_follow));
        assertTrue(AppLauncher.waitUntil(() -> !shows(list, "Sure, 12:30.")));
        // After Alice leaves, the stub lists only Bob as a member of room 5001.
        assertTrue(server(5001, 1001).contains("members=[1002]"));
    }

    @Test
    public void pickedContactsStartANewChat() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        ListView list = roomList(main);
        AppLauncher.tap(main.findViewById(R.id.room_list_frame).findViewById(R.id.addUserBtn));
        // The add button opens the contact picker; the test answers it in place of the real
        // picker.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), picker.getComponent().getClassName());
        // What the contact picker hands back for Eve.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", "Eve Jung <1005>||"));
        // With a picked contact the room list opens a chat screen, so the test waits for that
        // start request.
        assertTrue(AppLauncher.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        ChatActivity chat = (ChatActivity) AppLauncher.follow(main);
        send(chat, "Hi Eve");
        // The new chat with Eve is expected to be stored by the stub as room 5004 once the first
        // message is sent.
        assertTrue(AppLauncher.waitUntil(() -> StubServer.room(5004, 1001).contains("1001:N:Hi Eve")));
        // The new room's members are Alice and Eve, in that order in the stub's listing.
        assertTrue(StubServer.room(5004, 1001).contains("members=[1001, 1005]"));
    }

    @Test
    public void roomListSearchFindsMessages() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        roomList(main);
        View fragment = main.findViewById(R.id.room_list_frame);
        AppLauncher.tap(fragment.findViewById(R.id.search_icon));
        // The search icon reveals the search layout over the list.
        assertTrue(fragment.findViewById(R.id.searchBackgroundLayout).isShown());
        EditText search = fragment.findViewById(R.id.roomListSearchEdit);
        search.requestFocus();
        search.setText("lunch");
        // Sending the search action from the keyboard starts the message search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView hits = fragment.findViewById(R.id.searchListView);
        assertTrue(AppLauncher.waitUntil(() -> hits.getVisibility() == View.VISIBLE && shows(hits, "Lunch later")));
        // Room 5001's last message "Sure, 12:30." does not contain lunch, so it must not appear
        // among the hits.
        assertFalse(shows(hits, "12:30"));
        // One character is refused before anything is asked.
        search.setText("l");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(main.getString(R.string.alert_search_short),
                ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    // ------------------------------------------------------------------ chat room

    @Test
    public void openingARoomLoadsMessagesAndParticipants() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        ChatActivity chat = openRoom(main, "Thanks, Carol.", "Build is green.");
        // Messages from others show the sender's name in their row, here Carol's.
        assertTrue(rows(messages(chat)).toString(), shows(messages(chat), "Carol Park"));
        TextView count = chat.findViewById(R.id.inUserCount);
        // The participant count of room 5002 reaches 3 once the members have loaded.
        assertTrue(AppLauncher.waitUntil(() -> "3".equals(count.getText().toString())));
        // A tap on the count opens the row of participants, whose adapter is then read directly.
        AppLauncher.tap(count);
        ListAdapter users = ((HorizontalListView) chat.findViewById(R.id.horizontalListView)).getAdapter();
        assertEquals(3, users.getCount());
    }

    @Test
    public void sentTextReachesTheServerAndAnEmptyOneIsNotSent() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        ChatActivity chat = openRoom(main, "Sure, 12:30.", "Sure, 12:30.");
        // The row count before sending is kept so the blank send can be shown to add no row.
        int before = messages(chat).getAdapter().getCount();
        send(chat, "   ");
        // Nothing should be sent, so the looper only runs for 500 ms instead of polling the
        // network.
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        assertEquals(before, messages(chat).getAdapter().getCount());
        send(chat, "See you there");
        assertTrue(AppLauncher.waitUntil(() -> server(5001, 1001).contains("1001:N:See you there")));
        // The stub's listing of room 5001 must now hold exactly eight entries; a doubled send or a
        // sent blank text would change this count.
        assertEquals(4, server(5001, 1001).size() - 4);
        assertTrue(AppLauncher.waitUntil(() -> shows(messages(chat), "See you there")));
        // The input box is cleared once the message has gone.
        assertEquals("", ((EditText) chat.findViewById(R.id.input_edittext)).getText().toString());
    }

    @Test
    public void aMessageFromTheOtherUserArrivesLive() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        ChatActivity chat = openRoom(main, "Sure, 12:30.", "Sure, 12:30.");
        // Bob posts into room 5001 from the stub's side, so the message can reach the open chat
        // only over the socket.
        StubServer.postMessage(1002, 5001, "I am on my way");
        assertTrue(AppLauncher.waitUntil(() -> shows(messages(chat), "I am on my way")));
    }

    @Test
    public void readCountDropsWhenTheOtherUserReads() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        ChatActivity chat = openRoom(main, "Sure, 12:30.", "Sure, 12:30.");
        send(chat, "Are you there?");
        // The sent row's count label starts with 1 followed by spaces while Bob has not read it.
        assertTrue(AppLauncher.waitUntil(() -> text(row(chat, "Are you there?")).contains("[1     ")));
        // The stub marks room 5001 as read by Bob, which is expected to reach the app and drop
        // that count.
        StubServer.readRoom(1002, 5001);
        assertTrue(AppLauncher.waitUntil(() -> !text(row(chat, "Are you there?")).contains("[1     ")));
    }

    @Test
    public void longPressCopiesAndDeletesARecentMessageButNotAnOldOne() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        ChatActivity chat = openRoom(main, "Sure, 12:30.", "Sure, 12:30.");
        // Alice's own message from two days ago: copy only.
        row(chat, "Morning! Lunch later?").findViewById(R.id.message_owner_text_view).performLongClick();
        AlertDialog menu = latestDialog();
        // A message this old offers only one item, copy; the newer message below gets a second
        // item.
        assertEquals(1, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(0);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text lands on the system clipboard as the first item of the primary clip.
        assertEquals("Morning! Lunch later?", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        send(chat, "Oops, wrong room");
        // Waits until the new row shows a text holding five spaces, as the sent row's count label
        // does, before pressing it.
        assertTrue(AppLauncher.waitUntil(() -> text(row(chat, "Oops, wrong room")).contains("     ")));
        // Resets the shadow so latestDialog cannot return the copy menu from above.
        ShadowAlertDialog.reset();
        row(chat, "Oops, wrong room").findViewById(R.id.message_owner_text_view).performLongClick();
        menu = latestDialog();
        assertEquals(2, menu.getListView().getAdapter().getCount());
        // Item 1 is delete, which asks for confirmation in a second dialog.
        shadowOf(menu).clickOnItem(1);
        AlertDialog confirm = latestDialog();
        AppLauncher.tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));
        // The stub keeps the deleted message with the D type rather than dropping it.
        assertTrue(AppLauncher.waitUntil(() -> server(5001, 1001).contains("1001:D:Oops, wrong room")));
        // The row's text is replaced by the deleted-message label instead of the row being
        // removed.
        assertTrue(AppLauncher.waitUntil(() -> !shows(messages(chat), "Oops, wrong room")
                && shows(messages(chat), chat.getString(R.string.lbl_deleted_message))));
    }

    @Test
    public void searchInTheRoomStepsThroughHits() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        ChatActivity chat = openRoom(main, "Sure, 12:30.", "Sure, 12:30.");
        AppLauncher.tap(chat.findViewById(R.id.search_btn));
        EditText search = chat.findViewById(R.id.search_edit);
        search.setText("morning");
        // IME_NULL is the action this search box acts on, not IME_ACTION_SEARCH as in the room
        // list.
        search.onEditorAction(EditorInfo.IME_NULL);
        TextView count = chat.findViewById(R.id.search_count_text);
        // The counter numbers the hits from the newest.
        assertTrue(AppLauncher.waitUntil(() -> count.getText().toString().equals("1/2")));
        assertTrue(chat.findViewById(R.id.search_prev_btn).isEnabled());
        // At the newest hit there is no newer one, so next is disabled while previous, towards
        // older hits, is enabled.
        assertFalse(chat.findViewById(R.id.search_next_btn).isEnabled());
        AppLauncher.tap(chat.findViewById(R.id.search_prev_btn));
        // Stepping back moves to the older hit, "Good morning", and the counter reads "2/2".
        assertTrue(AppLauncher.waitUntil(() -> count.getText().toString().equals("2/2") && shows(messages(chat), "Good morning")));
        // Another keyword starts a search of its own.
        search.setText("Lunch");
        search.onEditorAction(EditorInfo.IME_NULL);
        // A changed keyword restarts the count from the newest hit; Lunch has one match.
        assertTrue(AppLauncher.waitUntil(() -> count.getText().toString().equals("1/1") && shows(messages(chat), "Morning! Lunch later?")));
        // Nothing found in a new search: the app says so.
        AppLauncher.tap(chat.findViewById(R.id.search_cancel_btn));
        AppLauncher.tap(chat.findViewById(R.id.search_btn));
        search.setText("umbrella");
        search.onEditorAction(EditorInfo.IME_NULL);
        // No match opens a dialog whose message is the not-found string; the condition checks the
        // dialog exists, is showing and has that text.
        assertTrue(AppLauncher.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString().equals(chat.getString(R.string.msg_message_not_found))));
    }

    // ------------------------------------------------------------------ room menu

    @Test
    public void roomMenuRenamesFavouritesAndMutesTheRoom() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        ChatActivity chat = openRoom(main, "Thanks, Carol.", "Build is green.");
        // The rename item shows the room name editor inside the chat screen.
        menu(chat, R.string.change_subject);
        EditText name = chat.findViewById(R.id.roomNameEdit);
        assertTrue(AppLauncher.waitUntil(name::isShown));
        name.setText("Builders");
        AppLauncher.tap(chat.findViewById(R.id.changeNameButton));
        // The stub records the new subject, and the title then changes once the app has handled
        // the change.
        assertTrue(AppLauncher.waitUntil(() -> server(5002, 1001).contains("subject=Builders")));
        assertTrue(AppLauncher.waitUntil(() -> "Builders".equals(((TextView) chat.findViewById(R.id.roomSubject)).getText().toString())));

        // Favourites start off in room 5002, so the menu offers turning them on.
        menu(chat, R.string.favorites_on);
        assertTrue(AppLauncher.waitUntil(() -> server(5002, 1001).contains("favorite=true")));
        // The current notification flag is read from the stub so the test taps whichever label the
        // menu shows and expects the flag to flip.
        boolean notify = server(5002, 1001).contains("notify=true");
        menu(chat, notify ? R.string.notification_off : R.string.notification_on);
        assertTrue(AppLauncher.waitUntil(() -> server(5002, 1001).contains("notify=" + !notify)));
    }

    @Test
    public void roomMenuInvitesAndLeaves() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        ChatActivity chat = openRoom(main, "Thanks, Carol.", "Build is green.");
        menu(chat, R.string.invite);
        Intent picker = shadowOf(chat).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is told the current members as sequence numbers, each ended by a double bar,
        // so they can be left out of the choice.
        assertEquals("1001||1002||1003||", picker.getStringExtra("kr.co.solvemex.messenger.contact_inuser"));
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", "Eve Jung <1005>||"));
        // Eve is added to room 5002 with the members listed in ascending order.
        assertTrue(AppLauncher.waitUntil(() -> server(5002, 1001).contains("members=[1001, 1002, 1003, 1005]")));
        // The invite shows up in the messages with Eve's name.
        assertTrue(AppLauncher.waitUntil(() -> shows(messages(chat), "Eve Jung")));

        // Leaving removes Alice from the room and closes the chat screen.
        menu(chat, R.string.escape);
        assertTrue(AppLauncher.waitUntil(() -> server(5002, 1001).contains("members=[1002, 1003, 1005]")));
        assertTrue(chat.isFinishing());
    }

    // ------------------------------------------------------------------ failed message

    @Test
    public void aFailedMessageCanBeResentOrRemoved() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        ChatActivity chat = openRoom(main, "Sure, 12:30.", "Sure, 12:30.");
        // Alice is taken out of room 5001 at the stub, so both messages sent next are refused.
        StubServer.setMember(1001, 5001, false);
        send(chat, "First try");
        send(chat, "Never mind");
        // Each refused message shows its retry button.
        assertTrue(AppLauncher.waitUntil(() -> row(chat, "Never mind").findViewById(R.id.retry_button).getVisibility() == View.VISIBLE
                && row(chat, "First try").findViewById(R.id.retry_button).getVisibility() == View.VISIBLE));
        // The row turns failed on the socket thread before the app posts its "not in this room" notice;
        // wait for both notices, or one would open over the retry menu tapped below.
        assertTrue(AppLauncher.waitUntil(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.message) != null
                && chat.getString(R.string.room_access_error).equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())).count() == 2));
        // Alice is put back before any retry, so the resend below can succeed.
        StubServer.setMember(1001, 5001, true);

        // A tap on the failed row offers the same choices as its retry button.
        ShadowAlertDialog.reset();
        // tapRow waits for the failed row to be on screen, then taps it as a list item.
        AppLauncher.tapRow(messages(chat), find(messages(chat), "Never mind"));
        // Item 1 removes the failed message from the chat.
        shadowOf(latestDialog()).clickOnItem(1);
        assertTrue(AppLauncher.waitUntil(() -> !shows(messages(chat), "Never mind")));

        ShadowAlertDialog.reset();
        AppLauncher.tap(row(chat, "First try").findViewById(R.id.retry_button));
        // Item 0 resends the message from its retry button.
        shadowOf(latestDialog()).clickOnItem(0);
        assertTrue(AppLauncher.waitUntil(() -> server(5001, 1001).contains("1001:N:First try")));
        // A successful resend hides the retry button again.
        assertTrue(AppLauncher.waitUntil(() -> row(chat, "First try").findViewById(R.id.retry_button).getVisibility() != View.VISIBLE));
        // The removed message was never sent to the stub.
        assertFalse(server(5001, 1001).contains("1001:N:Never mind"));
    }

    // ------------------------------------------------------------------ files, photos, emoticons

    static File image(Context context, String name, int color) throws Exception {
        // Written under the app's external files directory, so the media provider can list and
        // open it.
        File f = new File(context.getExternalFilesDir(null), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40 by 30 bitmap filled with one colour, saved as PNG, is enough to tell the two
            // pictures apart.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** A result as the system hands it over: through a parcel, so the receiver gets its own copy. */
    static Intent delivered(Intent result) {
        Parcel parcel = Parcel.obtain();
        // Writing the intent and reading it back gives a copy that shares no extras with the
        // sender's intent, as a real cross-activity result would.
        result.writeToParcel(parcel, 0);
        // The read position is rewound to the start, or createFromParcel would read past the
        // written data.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void anAttachedFileUploadsAndATapDownloadsIt() throws Exception {
        // Registers MediaShelf as the provider under the media authority, so downloads and
        // pictures go through it.
        Robolectric.setupContentProvider(MediaShelf.class, "media");
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        ChatActivity chat = openRoom(main, "Sure, 12:30.", "Sure, 12:30.");
        // Grants the image permission before the attachment buttons are used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Utility.getMediaImagePermission());
        AppLauncher.tap(chat.findViewById(R.id.attachment_btn));
        AppLauncher.tap(chat.findViewById(R.id.attach_file_btn));
        Intent picker = shadowOf(chat).getNextStartedActivity();
        // The file button asks for a document through the system picker; the test hands back a
        // FileProvider URI instead.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        File doc = new File(chat.getCacheDir(), "minutes.txt");
        Files.write(doc.toPath(), "Minutes of Monday".getBytes(StandardCharsets.UTF_8));
        // The authority must match the one the app declares for its FileProvider, or getUriForFile
        // fails.
        Uri uri = FileProvider.getUriForFile(chat, "kr.co.solvemex.messenger.provider", doc);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload has reached the stub once it holds a file by this name; its bytes are checked
        // next.
        assertTrue(AppLauncher.waitUntil(() -> StubServer.file("minutes.txt") != null));
        assertEquals("Minutes of Monday", new String(StubServer.file("minutes.txt"), StandardCharsets.UTF_8));
        assertTrue(server(5001, 1001).contains("1001:F:minutes.txt"));
        // A hidden progress bar marks the finished upload in the row.
        assertTrue(AppLauncher.waitUntil(() -> row(chat, "minutes.txt").findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE));

        // A tap on the owner's attachment starts the download of the same file.
        AppLauncher.tap(row(chat, "minutes.txt").findViewById(R.id.attach_image_layout_owner));
        // The download is done when MediaShelf holds a non-empty file of this name.
        assertTrue(AppLauncher.waitUntil(() -> MediaShelf.files.stream().anyMatch(f -> f.getName().equals("minutes.txt") && f.length() > 0)));
        // Then the app tells of the finished download.
        NotificationManager nm = (NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE);
        // The finished download is announced by a notification titled with the file name.
        assertTrue(AppLauncher.waitUntil(() -> shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> "minutes.txt".equals(n.extras.getString(Notification.EXTRA_TITLE)))));
        File saved = MediaShelf.files.stream().filter(f -> f.getName().equals("minutes.txt")).findFirst().get();
        assertEquals("Minutes of Monday", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Like AppLauncher.waitUntil, but runs only what is due, without moving the main looper's clock: the
     * chat stays resumed here while the gallery is up, and 500 ms after opening it the chat would note
     * its last message for a reload on resume (ChatActivity.scheduleUpdateSeq) that never comes.
     */
    static boolean waitOnTheSpot(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // idle runs only tasks already due and leaves the looper clock where it is, unlike
            // idleFor in AppLauncher.waitUntil.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    @Test
    public void picturesPickedInTheGalleryUploadAndTheViewerBrowsesThem() throws Exception {
        Robolectric.setupContentProvider(MediaShelf.class, "media");
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        // Red is added before blue, so blue is the newest and is listed first in the gallery.
        MediaShelf.addImage(image(main, "red.png", Color.RED));
        MediaShelf.addImage(image(main, "blue.png", Color.BLUE));
        ChatActivity chat = openRoom(main, "Sure, 12:30.", "Sure, 12:30.");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Utility.getMediaImagePermission());
        AppLauncher.tap(chat.findViewById(R.id.attachment_btn));
        AppLauncher.tap(chat.findViewById(R.id.attach_photo_btn));
        Intent pick = shadowOf(chat).getNextStartedActivity();
        // The gallery is built by hand from the intent the chat started, and made visible so taps
        // on its views pass the shown check.
        ImageSelectActivity gallery = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().visible().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        // Two grid children mean both pictures are listed; the looper clock stays put while
        // waiting.
        assertTrue(waitOnTheSpot(() -> grid.getChildCount() == 2));
        // The newest picture comes first; open it in the preview and select both there.
        AppLauncher.tap(((ViewGroup) grid.getChildAt(0)).getChildAt(0)); // the thumbnail (its id is the position)
        // The tapped thumbnail opens the preview, which is built by hand as well.
        Intent previewIntent = shadowOf(gallery).getNextStartedActivity();
        ActivityController<SendImagePreviewActivity> previewScreen = Robolectric.buildActivity(SendImagePreviewActivity.class, previewIntent).setup().visible();
        SendImagePreviewActivity preview = previewScreen.get();
        ViewPager pager = preview.findViewById(R.id.send_image_view_pager);
        assertTrue(waitOnTheSpot(() -> pager.getChildCount() == 2));
        // Each page of the preview has its own check box, and both are ticked.
        for (int page = 0; page < 2; page++) AppLauncher.tap(pager.getChildAt(page).findViewById(R.id.item_check));
        AppLauncher.tap(preview.findViewById(R.id.photo_select_completed));
        // The preview's result goes back to the gallery through a parcel copy, as the system would
        // deliver it.
        shadowOf(gallery).receiveResult(previewIntent, shadowOf(preview).getResultCode(), delivered(shadowOf(preview).getResultIntent()));
        // The closed preview lets go of the lists handed to it.
        previewScreen.destroy();
        // Destroying the preview must drop the list it was handed under the key from its intent.
        assertNull(DataHolder.get(previewIntent.getStringExtra("file")));
        // With a completed selection the gallery finishes and passes its own result to the chat.
        assertTrue(gallery.isFinishing());
        shadowOf(chat).receiveResult(pick, shadowOf(gallery).getResultCode(), delivered(shadowOf(gallery).getResultIntent()));

        // Both pictures reach the stub as uploaded files.
        assertTrue(AppLauncher.waitUntil(() -> StubServer.file("red.png") != null && StubServer.file("blue.png") != null));
        // Either a row shows blue.png or the list has reached five rows, whichever shows first
        // that both picture rows are in.
        assertTrue(AppLauncher.waitUntil(() -> shows(messages(chat), "blue.png") || messages(chat).getAdapter().getCount() == 5));
        ListView list = messages(chat);
        // The last row's progress bar is hidden once its upload has finished.
        assertTrue(AppLauncher.waitUntil(() -> list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.progress_bar).getVisibility() != View.VISIBLE));
        int last = list.getAdapter().getCount() - 1;
        // The last row is scrolled into view so its thumbnail exists as a child to tap.
        list.setSelection(last);
        shadowOf(Looper.getMainLooper()).idle();
        AppLauncher.tap(list.getChildAt(last - list.getFirstVisiblePosition()).findViewById(R.id.thumb_image_owner));
        Intent viewerIntent = shadowOf(chat).getNextStartedActivity();
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, viewerIntent).setup().visible().get();
        ViewPager photos = viewer.findViewById(R.id.view_pager);
        TextView title = viewer.findViewById(R.id.title_textview);
        // The viewer pages through the two pictures and shows a title for the current one.
        assertTrue(AppLauncher.waitUntil(() -> photos.getAdapter().getCount() == 2 && title.getText().length() > 0));
        String first = title.getText().toString();
        // Moves to the other page: from 0 to 1, or from 1 to 0.
        photos.setCurrentItem(1 - photos.getCurrentItem(), false);
        // The title changing shows the viewer follows its pages.
        assertTrue(AppLauncher.waitUntil(() -> !first.equals(title.getText().toString())));
    }

    @Test
    public void anEmoticonPickedInThePopupIsSent() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        // The categories and their items download after login.
        LocalStore store = LocalStore.getInstance(main);
        // The categories and their items have loaded once each counted category has its item list.
        assertTrue(AppLauncher.waitUntil(() -> store.getEmoticonCount() > 0 && store.getEmoticonItemsByType().size() == store.getEmoticonCount()));
        ChatActivity chat = openRoom(main, "Sure, 12:30.", "Sure, 12:30.");
        AppLauncher.tap(chat.findViewById(R.id.attachment_btn));
        AppLauncher.tap(chat.findViewById(R.id.emoticon_popup_btn));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup tabs = popup.getContentView().findViewById(R.id.tab_icon_container);
        // The second tab opens a category whose items show in a grid.
        AppLauncher.tap(tabs.getChildAt(1));
        // findGrid looks for a grid that is shown and has items, so it waits for the category to
        // be filled.
        assertTrue(AppLauncher.waitUntil(() -> findGrid(popup.getContentView()) != null));
        GridView grid = findGrid(popup.getContentView());
        AppLauncher.tapRow(grid, 0);
        // Picking an emoticon enables send without any typed text.
        assertTrue(AppLauncher.waitUntil(() -> chat.findViewById(R.id.send).isEnabled()));
        AppLauncher.tap(chat.findViewById(R.id.send));
        // The emoticon is sent as a text message whose body begins with its code.
        assertTrue(AppLauncher.waitUntil(() -> server(5001, 1001).stream().anyMatch(m -> m.startsWith("1001:N:#EMOJI"))));
    }

    static GridView findGrid(View v) {
        // The first grid in depth-first order that is on screen and has at least one item; hidden
        // or empty grids are passed over.
        if (v instanceof GridView && v.isShown() && ((GridView) v).getAdapter().getCount() > 0) return (GridView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }

    /** The item view on screen showing this text, or null. */
    static View item(RecyclerView list, String part) {
        // Only item views currently attached to the list are searched, so an item scrolled away
        // gives null until it is scrolled back.
        for (int i = 0; i < list.getChildCount(); i++) if (text(list.getChildAt(i)).contains(part)) return list.getChildAt(i);
        return null;
    }

    @Test
    public void attachmentPreviewShowsATextAnImageAndAPdf() throws Exception {
        // With downloads off, a note's attachments open in the preview (the notes screen itself: NotesTest).
        StubServer.setSecurity(1, false, true);
        // Alice logs in after the stub's security setting is changed, so the app reads the new
        // setting at login.
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        View roomBadge = main.findViewById(R.id.room_list_badge);
        assertTrue(AppLauncher.waitUntil(() -> roomBadge.getTag() != null));
        // The same wait as in roomList, so the app's own move to the room tab cannot override the
        // note tab tapped next.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        AppLauncher.tap(main.findViewById(R.id.note_list_tab));
        RecyclerView notes = main.findViewById(R.id.note_list_frame).findViewById(R.id.noteRecyclerView);
        assertTrue(AppLauncher.waitUntil(() -> item(notes, "Weekly report") != null));
        AppLauncher.tap(item(notes, "Weekly report"));
        // The attachment list appears only once the note has opened its reading view.
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.fragment_note_read_attachment_recycler_view) != null));
        RecyclerView files = main.findViewById(R.id.fragment_note_read_attachment_recycler_view);
        assertTrue(AppLauncher.waitUntil(() -> files.getAdapter() != null));
        // The attachment list is collapsed at first; expanding it brings the PDF into view.
        AppLauncher.tap(main.findViewById(R.id.fragment_note_read_attachment_expand));
        assertTrue(AppLauncher.waitUntil(() -> item(files, "Plan.PDF") != null));

        // The text file opens in a preview that shows its content in full.
        AppLauncher.tap(item(files, "report.txt"));
        assertTrue(AppLauncher.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        Activity text = AppLauncher.follow(main);
        assertEquals("Weekly report\nAll good.\n", ((TextView) text.findViewById(R.id.text)).getText().toString());
        assertTrue(text.findViewById(R.id.text).isShown());

        AppLauncher.tap(item(files, "photo.png"));
        // follow also takes a start request recorded on the application, when the main screen
        // itself has none.
        Activity image = AppLauncher.follow(main);
        assertEquals(View.VISIBLE, image.findViewById(R.id.picture).getVisibility());
        // The stub's "photo.png" holds no picture: the load fails and the preview says so.
        assertTrue(AppLauncher.waitUntil(() -> image.findViewById(R.id.preview_error_layout).getVisibility() == View.VISIBLE));

        AppLauncher.tap(item(files, "Plan.PDF"));
        assertTrue(AppLauncher.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        Activity pdf = AppLauncher.follow(main);
        // The PDF view is shown with the bytes; pdfium's native renderer does not run under Robolectric.
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdfView).getVisibility());
        // The PDF preview names the file in its title.
        assertEquals("Plan.PDF", ((TextView) pdf.findViewById(R.id.file_name)).getText().toString());
    }
}
