/*
 * Drives the messenger's notes (memo) screens end to end under Robolectric, against a stub server
 * started fresh for each test. The tests cover the list, reading a note, and writing one. The
 * static helpers log in, find views, read the list's rows and wait for conditions, and each test
 * chains them in the order the screens appear. PhoneHttp sits between the app and the server for
 * every memo request: it counts the requests still running, so helpers can wait for the list to
 * settle, and it lets PATCH through. Setup installs it after the server starts, and teardown
 * removes it before the server stops, so each test gets a fresh counter.
 */
package kr.co.solvemex.messenger;

import static kr.co.solvemex.messenger.ChatTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.solvemex.messenger.activities.AttachmentPreviewActivity;
import kr.co.solvemex.messenger.activities.NoteActivity;
import stubserver.StubServer;

/**
 * Notes (memos) against the stub server, from the app's start. user1 = Alice 1001 (received: 703 "Budget"
 * from Eve to Alice and Bob, 701 "Weekly report" from Bob with three attachments; sent and starred: 702
 * "Team dinner"), user5 = Eve 1005. A note sent in a test gets number 704, then 705.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    @Before
    public void setUp() throws Exception {
        // The server starts before the URL handler is installed, and teardown undoes these steps
        // in reverse order.
        AppLauncher.startStubServer();
        PhoneHttp.install();
    }

    @After
    public void tearDown() throws Exception {
        PhoneHttp.uninstall();
        AppLauncher.stopStubServer();
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in and opens the notes tab (after the app's own move to the room tab for unread chats). */
    static Activity notesTab(String user) throws Exception {
        // The room badge getting a tag is taken as the sign that the app's first load has
        // finished; the idle that follows lets the app's own tab switch happen before the notes
        // tab is tapped, so that switch cannot undo the tap.
        Activity main = AppLauncher.loginAs(user, "pass1234");
        View roomBadge = main.findViewById(R.id.room_list_badge);
        assertTrue(AppLauncher.waitUntil(() -> roomBadge.getTag() != null));
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        AppLauncher.tap(main.findViewById(R.id.note_list_tab));
        // Waiting for the open memo count to reach zero keeps tests from reading a list that an
        // older, late answer could still overwrite.
        assertTrue("note list", AppLauncher.waitUntil(() -> list(main).getAdapter() != null && PhoneHttp.open.get() == 0));
        return main;
    }

    static RecyclerView list(Activity main) {
        return main.findViewById(R.id.note_list_frame).findViewById(R.id.noteRecyclerView);
    }

    static View listFragment(Activity main) {
        return main.findViewById(R.id.note_list_frame);
    }

    /**
     * The string form of the list is what failure messages print, so a broken test shows every
     * row.
     */
    static String rowsOf(Activity main) {
        return rows(list(main)).toString();
    }

    /**
     * Each part must equal the whole text of one view, because it is wrapped in brackets before
     * matching: "Note 2" matches the row text "[Note 2]" but not "[Note 22]".
     */
    static boolean listShows(Activity main, String... parts) {
        String rows = rowsOf(main);
        for (String part : parts) if (!rows.contains("[" + part + "]")) return false;
        return true;
    }

    /** Waits until the condition holds; a failure names the rows of the list then. */
    static void await(Activity main, BooleanSupplier condition) throws InterruptedException {
        // A timeout throws an AssertionError carrying the rows at that moment, instead of failing
        // with no detail.
        if (!AppLauncher.waitUntil(condition)) throw new AssertionError("rows: " + rowsOf(main));
    }

    static String badge(Activity main) {
        View badge = main.findViewById(R.id.note_list_badge);
        // A hidden badge reads as "", so callers test for no unread notes with isEmpty().
        return badge.getVisibility() == View.VISIBLE ? ((TextView) badge).getText().toString() : "";
    }

    /** The texts of every item of the list, each bound fresh. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    static List<String> rows(RecyclerView list) {
        // Each item gets its own newly created and bound holder, not the one on screen, so items
        // scrolled out of view are read too and the visible rows stay untouched.
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            // Each holder is created for that position's view type, so rows of any type bind
            // correctly.
            RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(i));
            a.bindViewHolder(h, i);
            out.add(text(h.itemView));
        }
        return out;
    }

    /** The row on screen of the first item showing this text. */
    static View row(RecyclerView list, String part) throws InterruptedException {
        List<String> rows = rows(list);
        // Only the first item containing the text is used; the loop stops as soon as pos is set.
        int pos = -1;
        for (int i = 0; i < rows.size() && pos < 0; i++) if (rows.get(i).contains(part)) pos = i;
        assertTrue(part + " in " + rows, pos >= 0);
        // The holders from rows() are detached, so the real row has to be scrolled into place and
        // laid out before it can be tapped.
        list.scrollToPosition(pos);
        final int p = pos;
        assertTrue(AppLauncher.waitUntil(() -> list.findViewHolderForAdapterPosition(p) != null));
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    static AlertDialog dialog() throws InterruptedException {
        // Only the most recent dialog is considered, and only once it is showing; an older dialog
        // that has closed does not count.
        AppLauncher.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message(AlertDialog d) {
        // The text comes from the standard message view of AlertDialog, so this suits dialogs
        // built with a message, not list dialogs.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Opens the note from the received list and waits until it is shown. */
    static Activity open(String user, String subject) throws Exception {
        Activity main = notesTab(user);
        // The list loads without waiting, so the subject is awaited before its row is looked up.
        assertTrue(AppLauncher.waitUntil(() -> listShows(main, subject)));
        AppLauncher.tap(row(list(main), subject));
        // The read screen counts as open only once its subject header shows this subject, not
        // merely when the view exists.
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.fragment_note_read_header_subject) != null
                && subject.equals(((TextView) main.findViewById(R.id.fragment_note_read_header_subject)).getText().toString())));
        return main;
    }

    static View writeForm(Activity main) throws InterruptedException {
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.note_write_form) != null));
        return main.findViewById(R.id.note_write_form);
    }

    static boolean writeFormClosed(Activity main) throws InterruptedException {
        // Returns false, rather than failing, if the form is still there once the wait ends;
        // callers assert on the result.
        return AppLauncher.waitUntil(() -> main.findViewById(R.id.note_write_form) == null);
    }

    /** Types into the receiver field and takes the suggestion showing this text. */
    static void addReceiver(Activity main, String typed, String shown) throws InterruptedException {
        ((EditText) main.findViewById(R.id.receiverEdit)).setText(typed);
        RecyclerView suggestions = main.findViewById(R.id.autoCompleteRecyclerView);
        assertTrue(AppLauncher.waitUntil(() -> rows(suggestions).toString().contains(shown)));
        AppLauncher.tap(row(suggestions, shown));
    }

    static void send(Activity main) {
        AppLauncher.tap(main.findViewById(R.id.header_send_button));
    }

    /** The note on the server as the viewer gets it, once it exists. */
    static String sent(long no, long viewer) throws InterruptedException {
        // Polls the stub server because sending finishes in the background after the tap returns.
        assertTrue("note " + no, AppLauncher.waitUntil(() -> StubServer.note(no, viewer) != null));
        return StubServer.note(no, viewer);
    }

    static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        // The notification manager's shadow records every notification posted while the test runs.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    static Intent downloaded(String fileName) {
        for (Notification n : notifications()) {
            // A download is recognised by a notification whose title is the file name; the saved
            // intent of its content PendingIntent shows the type the app gives the file.
            if (fileName.equals(n.extras.getString(Notification.EXTRA_TITLE))) return shadowOf(n.contentIntent).getSavedIntent();
        }
        return null;
    }

    static Intent nextStarted(Activity main) throws InterruptedException {
        // peek leaves the intent in the queue while waiting; get then takes it, so the next call
        // waits for the next started activity.
        assertTrue(AppLauncher.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        return shadowOf(main).getNextStartedActivity();
    }

    // ------------------------------------------------------------------ the list

    @Test
    public void listShowsReceivedSentAndStarredNotesAndTheUnreadBadge() throws Exception {
        Activity main = notesTab("user1@example.com");
        // Unread received notes only: the sent note must be absent from the received box.
        await(main, () -> listShows(main, "Eve Jung", "Budget", "Bob Lee", "Weekly report"));
        assertFalse(listShows(main, "Team dinner"));
        // Two unread received notes give "2".
        assertTrue(AppLauncher.waitUntil(() -> badge(main).equals("2")));
        // Starring from the list row must reach the server before the starred box is checked.
        AppLauncher.tap(row(list(main), "Budget").findViewById(R.id.note_item_star));
        assertTrue(AppLauncher.waitUntil(() -> StubServer.note(703, 1001).contains("\"is_star\":true")));
        Spinner box = listFragment(main).findViewById(R.id.spinner);
        // setSelection(int) would call the listener twice under Robolectric (and ask twice); a pick calls it once.
        box.setSelection(1, false);
        // Box 1 is the sent box, which holds the sent note but not the received ones.
        await(main, () -> listShows(main, "Team dinner") && !listShows(main, "Budget"));
        box.setSelection(2, false);
        // Box 2 is the starred box: the note sent and starred earlier, plus the one just starred,
        // but not the unstarred received note.
        await(main, () -> listShows(main, "Team dinner", "Budget") && !listShows(main, "Weekly report"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullingRefreshes() throws Exception {
        // 22 added notes plus the 2 received ones from the fixture give 24 notes in the received
        // box.
        for (int i = 1; i <= 22; i++) StubServer.addNote(1005, 1001, "Note " + i);
        Activity main = notesTab("user1@example.com");
        RecyclerView list = list(main);
        // The first page holds 20 items; scrolling to the last of them, index 19, must load the
        // remaining 4 for 24 in all.
        assertTrue(AppLauncher.waitUntil(() -> list.getAdapter().getItemCount() == 20));
        list.scrollToPosition(19);
        assertTrue(AppLauncher.waitUntil(() -> list.getAdapter().getItemCount() == 24));
        // The oldest added notes and the fixture notes appear only on the second page, so finding
        // them proves that page was appended.
        assertTrue(rowsOf(main), listShows(main, "Note 22", "Note 3", "Note 2", "Note 1", "Budget", "Weekly report"));
        // A note sent from another device shows in the sent box once the list is pulled down.
        Spinner box = listFragment(main).findViewById(R.id.spinner);
        box.setSelection(1, false);
        assertTrue(AppLauncher.waitUntil(() -> listShows(main, "Team dinner")));
        StubServer.addNote(1001, 1005, "Sent elsewhere");
        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, which stands in for a drag gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(listFragment(main).findViewById(R.id.refreshLayout))).onRefresh();
        await(main, () -> listShows(main, "Sent elsewhere", "Team dinner"));
    }

    @Test
    public void searchFindsTheKeywordInTheChosenScope() throws Exception {
        Activity main = notesTab("user1@example.com");
        View fragment = listFragment(main);
        EditText search = fragment.findViewById(R.id.searchEdit);
        RecyclerView scopes = fragment.findViewById(R.id.searchOptionRecyclerView);
        AppLauncher.tap(fragment.findViewById(R.id.searchBtn));
        search.setText("Bob");
        // Typing offers one row per search scope, each repeating the keyword, before any search is
        // run.
        assertEquals("[[All][Bob], [Sender][Bob], [Recipient][Bob], [Subject][Bob], [Content][Bob]]", rows(scopes).toString());
        AppLauncher.tap(row(scopes, "Sender"));
        // A sender search for the keyword keeps the note from that sender and drops the one from
        // someone else.
        assertTrue(AppLauncher.waitUntil(() -> listShows(main, "Weekly report") && !listShows(main, "Budget")));
        // A new scope replaces the last one: Bob is one of the recipients of Budget only.
        search.setText("Bob");
        AppLauncher.tap(row(scopes, "Recipient"));
        assertTrue(AppLauncher.waitUntil(() -> listShows(main, "Budget") && !listShows(main, "Weekly report")));
        search.setText("no such words");
        // The search key on the keyboard runs the search in the current scope without a scope row
        // being tapped.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(AppLauncher.waitUntil(() -> list(main).getAdapter().getItemCount() == 0));
        // An empty result shows the no-result text in the empty layout.
        assertEquals("[" + main.getString(R.string.note_search_no_result) + "]", text(fragment.findViewById(R.id.emptyLayout)));
        AppLauncher.tap(fragment.findViewById(R.id.searchCancelBtn));
        assertTrue(AppLauncher.waitUntil(() -> listShows(main, "Budget", "Weekly report")));
        // Cancelling the search restores the full list and hides the empty layout again.
        assertEquals(View.GONE, fragment.findViewById(R.id.emptyLayout).getVisibility());
    }

    @Test
    public void selectModeSelectsAllMarksReadAndDeletes() throws Exception {
        Activity main = notesTab("user1@example.com");
        View fragment = listFragment(main);
        assertTrue(AppLauncher.waitUntil(() -> listShows(main, "Budget", "Weekly report")));
        // Ticking one row's checkbox enters select mode with a count of 1; the status icon then
        // selects all, giving 2.
        AppLauncher.tap(row(list(main), "Budget").findViewById(R.id.note_item_check_box));
        assertEquals("[1]", text(fragment.findViewById(R.id.checkLayout)));
        AppLauncher.tap(fragment.findViewById(R.id.checkStatusIcon));
        assertEquals("[2]", text(fragment.findViewById(R.id.checkLayout)));
        // Mark-read must reach the server for both selected notes, clear the unread badge and
        // leave select mode.
        AppLauncher.tap(fragment.findViewById(R.id.checkReadBtn));
        assertTrue(AppLauncher.waitUntil(() -> StubServer.note(701, 1001).contains("\"is_read\":true")
                && StubServer.note(703, 1001).contains("\"is_read\":true")));
        assertTrue(AppLauncher.waitUntil(() -> badge(main).isEmpty()));
        assertEquals(View.GONE, fragment.findViewById(R.id.checkLayout).getVisibility());
        AppLauncher.tap(row(list(main), "Budget").findViewById(R.id.note_item_check_box));
        AppLauncher.tap(fragment.findViewById(R.id.checkTrashBtn));
        // Deleting asks first; the positive button confirms, and the note must be gone from both
        // the server and the list.
        AppLauncher.tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(AppLauncher.waitUntil(() -> !listShows(main, "Budget")));
        assertNull(StubServer.note(703, 1001));
        assertTrue(listShows(main, "Weekly report"));
    }

    @Test
    public void theReceiverSeesANewNote() throws Exception {
        Activity main = notesTab("user5@example.com");
        // This user starts with no notes at all.
        assertEquals("[]", rowsOf(main));
        StubServer.addNote(1001, 1005, "Hello Eve");
        // No refresh or tap follows the server change, so the new note must reach the open list by
        // itself.
        assertTrue(AppLauncher.waitUntil(() -> listShows(main, "Alice Kim", "Hello Eve")));
    }

    // ------------------------------------------------------------------ reading a note

    @Test
    public void openingANoteMarksItReadAndStarsIt() throws Exception {
        Activity main = open("user1@example.com", "Weekly report");
        // Opening the unread note marks it read on the server, so the badge drops from 2 to 1.
        assertTrue(AppLauncher.waitUntil(() -> StubServer.note(701, 1001).contains("\"is_read\":true")));
        assertTrue(AppLauncher.waitUntil(() -> badge(main).equals("1")));
        assertEquals("[Bob Lee]", text(main.findViewById(R.id.fragment_note_read_header_sender)));
        AppLauncher.tap(main.findViewById(R.id.fragment_note_read_header_star));
        assertTrue(AppLauncher.waitUntil(() -> StubServer.note(701, 1001).contains("\"is_star\":true")));
        main.onBackPressed();
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.fragment_note_read_parent) == null));
        // After going back, the list row shows the star set on the read screen.
        assertTrue(((CheckBox) row(list(main), "Weekly report").findViewById(R.id.note_item_star)).isChecked());
        // Opening it again lowers the badge no further.
        AppLauncher.tap(row(list(main), "Weekly report"));
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.fragment_note_read_parent) != null));
        // Two seconds of idling give any extra count update time to arrive before the badge is
        // checked again.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("1", badge(main));
    }

    /** The note screens and the settings share the bar over the tabs: each shows only its own title and buttons. */
    @Test
    public void theBarShowsTheButtonsOfTheNoteScreenInFrontAndOnlyThose() throws Exception {
        Activity main = open("user1@example.com", "Weekly report");
        View bar = main.findViewById(R.id.min_tool_bar);
        // Views with no text print as "[]" and are stripped, so only titled views and buttons are
        // compared.
        assertEquals("[Back][Delete][Received note][Close]", text(bar).replace("[]", ""));
        assertTrue(main.findViewById(R.id.custom_actionbar_right2).isShown() && main.findViewById(R.id.custom_actionbar_right).isShown());
        AppLauncher.tap(main.findViewById(R.id.back_btn));
        // Back from the read screen must bring back the large bar and hide the small one.
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.max_tool_bar).isShown() && !bar.isShown()));
        AppLauncher.tap(main.findViewById(R.id.note_tab));
        AppLauncher.tap(main.findViewById(R.id.ll_setting));
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.loginInfo) != null && main.findViewById(R.id.loginInfo).isShown()));
        // The settings screen keeps Back and Close but must not show the note screen's second
        // right button.
        assertEquals("[Back][Settings][Close]", text(bar).replace("[]", ""));
        assertFalse(main.findViewById(R.id.custom_actionbar_right2).isShown());
        AppLauncher.tap(main.findViewById(R.id.back_btn));
        AppLauncher.tap(main.findViewById(R.id.note_list_tab));
        AppLauncher.tap(listFragment(main).findViewById(R.id.writeBtn));
        writeForm(main);
        // The write form shows Send in the shared bar.
        assertEquals("[Back][Send][Close]", text(bar).replace("[]", ""));
        assertTrue(main.findViewById(R.id.header_send_button).isShown());
        AppLauncher.tap(main.findViewById(R.id.header_add_inbox_button));
        // Closing an empty form goes straight back to the large bar, with no question asked.
        assertTrue(writeFormClosed(main));
        assertTrue(main.findViewById(R.id.max_tool_bar).isShown());
    }

    @Test
    public void replyGoesToTheSenderAndReplyAllToEveryone() throws Exception {
        Activity main = open("user1@example.com", "Budget");
        // The second right button opens a choice: item 0 replies to the sender only, item 1
        // replies to all.
        AppLauncher.tap(main.findViewById(R.id.custom_actionbar_right2));
        shadowOf(dialog()).clickOnItem(0);
        assertTrue(text(writeForm(main)).contains("[Eve Jung][x][RE > Budget]"));
        send(main);
        // The first note sent in a test is 704; it is read as the sender, 1001, because the sender
        // also keeps a copy.
        String reply = sent(704, 1001);
        assertTrue(reply, reply.contains("\"receivers_count\":1,") && reply.contains("Eve Jung") && reply.contains("\"subject\":\"RE > Budget\""));
        assertTrue(writeFormClosed(main));
        AppLauncher.tap(main.findViewById(R.id.custom_actionbar_right2));
        shadowOf(dialog()).clickOnItem(1);
        assertTrue(text(writeForm(main)).contains("[Bob Lee][x][Eve Jung][x][RE > Budget]"));
        send(main);
        String replyAll = sent(705, 1001);
        // Reply-all counts two receivers and quotes the original content with a "> " prefix.
        assertTrue(replyAll, replyAll.contains("\"receivers_count\":2,") && replyAll.contains("> Please check the budget."));
        assertTrue(writeFormClosed(main));
        // A change of settings, or a return after the system dropped the app, recreates the screen with the open form.
        AppLauncher.tap(main.findViewById(R.id.custom_actionbar_right2));
        shadowOf(dialog()).clickOnItem(0);
        writeForm(main);
        // The recreated activity must still show the reply form with its receiver and subject.
        assertTrue(text(writeForm(AppLauncher.followed.recreate().get())).contains("[Eve Jung][x][RE > Budget]"));
    }

    @Test
    public void forwardSendsTheNoteWithItsAttachments() throws Exception {
        Activity main = open("user1@example.com", "Weekly report");
        // The first right button forwards; the form starts with the subject prefixed and the
        // note's three attachments, but no receiver.
        AppLauncher.tap(main.findViewById(R.id.custom_actionbar_right));
        assertTrue(text(writeForm(main)).contains("[FW > Weekly report][][Attachments 3]"));
        addReceiver(main, "Eve", "Eve Jung");
        send(main);
        // The forward is read as its receiver, 1005, and must carry all three original attachment
        // names.
        String forward = sent(704, 1005);
        assertTrue(forward, forward.contains("\"subject\":\"FW > Weekly report\"") && forward.contains("report.txt")
                && forward.contains("Plan.PDF") && forward.contains("photo.png"));
        assertTrue(writeFormClosed(main));
    }

    @Test
    public void deletingFromTheNoteRemovesIt() throws Exception {
        Activity main = open("user1@example.com", "Budget");
        // On the read screen the left button deletes, after a dialog asking first.
        AppLauncher.tap(main.findViewById(R.id.custom_actionbar_left));
        assertEquals(main.getString(R.string.note_delete), message(dialog()));
        AppLauncher.tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.fragment_note_read_parent) == null));
        assertNull(StubServer.note(703, 1001));
        assertTrue(AppLauncher.waitUntil(() -> !listShows(main, "Budget") && listShows(main, "Weekly report")));
    }

    @Test
    public void attachmentsDownloadOneByOneOrAsAZip() throws Exception {
        Activity main = open("user1@example.com", "Weekly report");
        RecyclerView files = main.findViewById(R.id.fragment_note_read_attachment_recycler_view);
        // The collapsed attachment list shows two of the three files until it is expanded.
        assertEquals(2, files.getAdapter().getItemCount());
        AppLauncher.tap(main.findViewById(R.id.fragment_note_read_attachment_expand));
        // The fixture files are small enough to show as 0.0KB.
        assertEquals("[[report.txt][(0.0KB)], [Plan.PDF][(0.0KB)], [photo.png][(0.0KB)]]", rows(files).toString());
        AppLauncher.tap(row(files, "report.txt"));
        assertTrue(AppLauncher.waitUntil(() -> downloaded("report.txt") != null));
        // The single file's download notification opens it as text/plain.
        assertEquals("text/plain", downloaded("report.txt").getType());
        AppLauncher.tap(main.findViewById(R.id.fragment_note_read_attachment_download_all));
        // Download-all produces one zip named after the note's subject.
        assertTrue(AppLauncher.waitUntil(() -> downloaded("Weekly report.zip") != null));
        assertEquals("application/zip", downloaded("Weekly report.zip").getType());
    }

    @Test
    public void attachmentsOpenInThePreviewWhenDownloadsAreOff() throws Exception {
        // With these security settings the test expects downloads to be off, so taps open previews
        // instead.
        StubServer.setSecurity(1, false, true);
        Activity main = open("user1@example.com", "Weekly report");
        assertEquals(View.GONE, main.findViewById(R.id.fragment_note_read_attachment_download_all).getVisibility());
        RecyclerView files = main.findViewById(R.id.fragment_note_read_attachment_recycler_view);
        AppLauncher.tap(main.findViewById(R.id.fragment_note_read_attachment_expand));
        AppLauncher.tap(row(files, "report.txt"));
        Intent text = nextStarted(main);
        assertEquals(AttachmentPreviewActivity.class.getName(), text.getComponent().getClassName());
        // A text attachment is passed to the preview as a string extra holding its content.
        assertEquals("Weekly report\nAll good.\n", text.getStringExtra("content"));
        AppLauncher.tap(row(files, "Plan.PDF"));
        Intent pdfPreview = nextStarted(main);
        assertEquals(AttachmentPreviewActivity.ATTACHMENT_TYPE.PDF, pdfPreview.getSerializableExtra("attachmentType"));
        // PDF bytes travel through a static field, read with get(null), rather than inside the
        // intent.
        Field pdf = AttachmentPreviewActivity.class.getDeclaredField("pdfData");
        pdf.setAccessible(true);
        assertArrayEquals("%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.UTF_8), (byte[]) pdf.get(null));
        // A rotation recreates the preview, which still shows the PDF.
        ActivityController<AttachmentPreviewActivity> preview = Robolectric.buildActivity(AttachmentPreviewActivity.class, pdfPreview).setup();
        // The preview is built from the captured intent, because Robolectric only records the
        // start, then recreated to check the PDF view survives.
        assertEquals(View.VISIBLE, preview.recreate().get().findViewById(R.id.pdfView).getVisibility());
        AppLauncher.tap(row(files, "photo.png"));
        // An image is not fetched here; the preview gets the attachment's server URL.
        assertTrue(nextStarted(main).getStringExtra("url").endsWith("/memo/701/attachments/803"));
    }

    // ------------------------------------------------------------------ writing a note

    /** Serves picked files to the app as a document provider would. */
    public static final class Files extends ContentProvider {
        /**
         * Nothing to set up; returning true tells the system the provider is ready.
         */
        @Override public boolean onCreate() { return true; }
        /**
         * Every picked file reports text/plain, which becomes the attachment's mime type on the
         * server.
         */
        @Override public String getType(Uri uri) { return "text/plain"; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only the display name column is given, set to the last path segment, which the app
            // uses as the file name.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            try {
                // Each open writes a new temporary file; the content "Text of " plus the segment
                // gives "Text of minutes.txt", which is 8 + 11 = 19 bytes, the size the server
                // later records.
                File f = File.createTempFile("pick", ".txt");
                f.deleteOnExit();
                java.nio.file.Files.write(f.toPath(), ("Text of " + uri.getLastPathSegment()).getBytes(StandardCharsets.UTF_8));
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                // An IOException is wrapped because openFile may only throw FileNotFoundException.
                throw new FileNotFoundException(e.toString());
            }
        }
        /**
         * Writes are not part of picking files, so these three methods change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void writingANoteToReceiversPickedFromTheOrgChartWithAnAttachmentSendsIt() throws Exception {
        // The permission is granted ahead of time so the attach flow meets no permission prompt in
        // the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        // The authority matches the content URI handed back as the picked document below.
        Robolectric.setupContentProvider(Files.class, "notes.test.files");
        Activity main = notesTab("user1@example.com");
        ((Spinner) listFragment(main).findViewById(R.id.spinner)).setSelection(1, false);
        await(main, () -> listShows(main, "Team dinner"));
        AppLauncher.tap(listFragment(main).findViewById(R.id.writeBtn));
        View form = writeForm(main);
        AppLauncher.tap(form.findViewById(R.id.add_user_button));
        // Robolectric only records the org chart request, so the intent is taken and used to build
        // the picker activity by hand.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity orgChart = Robolectric.buildActivity(NoteActivity.class, pick).setup().get();
        ((EditText) orgChart.findViewById(R.id.search_box)).setText("Eve");
        RecyclerView tree = orgChart.findViewById(R.id.orgRecyclerView);
        assertTrue(AppLauncher.waitUntil(() -> rows(tree).toString().contains("Eve Jung")));
        AppLauncher.tap(row(tree, "Eve Jung"));
        AppLauncher.tap(orgChart.findViewById(R.id.confirmBtn));
        // The picker's result code and intent are handed back to the main activity as if the
        // system had returned them.
        shadowOf(main).receiveResult(pick, shadowOf(orgChart).getResultCode(), shadowOf(orgChart).getResultIntent());
        addReceiver(main, "Bob", "Bob Lee");
        ViewGroup chips = form.findViewById(R.id.flowLayout);
        assertEquals("[Eve Jung][x][Bob Lee][x]", text(chips));
        // Each chip prints as "[name][x]"; child 1 is the second receiver's chip.
        AppLauncher.tap(chips.getChildAt(1).findViewById(R.id.note_receiver_item_del_button));
        assertEquals("[Eve Jung][x]", text(chips));
        ((EditText) form.findViewById(R.id.subjectEdit)).setText("Minutes");
        ((EditText) form.findViewById(R.id.contentEdit)).setText("See the file.");
        AppLauncher.tap(form.findViewById(R.id.attach_file_btn));
        Intent document = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, document.getAction());
        // The document picker's answer is a content URI served by the Files provider above.
        shadowOf(main).receiveResult(document, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://notes.test.files/minutes.txt")));
        RecyclerView files = form.findViewById(R.id.attachmentRecyclerView);
        // The test waits until the one attachment row shows its delete button before sending.
        assertTrue(AppLauncher.waitUntil(() -> files.getChildCount() == 1
                && files.getChildAt(0).findViewById(R.id.note_attachment_delete_btn).getVisibility() == View.VISIBLE));
        send(main);
        String note = sent(704, 1005);
        assertTrue(note, note.contains("\"receivers_count\":1,") && note.contains("\"subject\":\"Minutes\"")
                && note.contains("\"content\":\"See the file.\"") && note.contains("{\"no\":804,\"name\":\"minutes.txt\",\"mime_type\":\"text\\/plain\",\"size\":19}"));
        assertTrue(writeFormClosed(main));
        // The sent note's row shows its receiver and subject.
        await(main, () -> listShows(main, "Eve Jung", "Minutes"));
    }

    @Test
    public void closingTheFormAsksBeforeDiscardingWhatWasWritten() throws Exception {
        Activity main = notesTab("user1@example.com");
        AppLauncher.tap(listFragment(main).findViewById(R.id.writeBtn));
        writeForm(main);
        // The last dialog is kept so the test can prove that closing an empty form opens no new
        // one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        AppLauncher.tap(main.findViewById(R.id.header_add_inbox_button));
        assertTrue(writeFormClosed(main));
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        AppLauncher.tap(listFragment(main).findViewById(R.id.writeBtn));
        ((EditText) writeForm(main).findViewById(R.id.subjectEdit)).setText("Draft");
        AppLauncher.tap(main.findViewById(R.id.header_add_inbox_button));
        // Once the subject has text, closing asks first, and the positive button closes the form.
        assertEquals(main.getString(R.string.DN_MESSENGER_TEMP_SAVE_ALERT), message(dialog()));
        AppLauncher.tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(writeFormClosed(main));
    }

    @Test
    public void sendChecksReceiversSubjectAndContentFirst() throws Exception {
        Activity main = notesTab("user1@example.com");
        AppLauncher.tap(listFragment(main).findViewById(R.id.writeBtn));
        View form = writeForm(main);
        send(main);
        // The checks run in order and each send stops at the first failure: no receiver, then a
        // blank subject, then empty content, then length.
        assertEquals(main.getString(R.string.note_no_receiver), message(dialog()));
        addReceiver(main, "Eve", "Eve Jung");
        ((EditText) form.findViewById(R.id.subjectEdit)).setText("   ");
        send(main);
        assertEquals(main.getString(R.string.board_subject_empty), message(dialog()));
        ((EditText) form.findViewById(R.id.subjectEdit)).setText("Hi");
        send(main);
        assertEquals(main.getString(R.string.board_content_empty), message(dialog()));
        ((EditText) form.findViewById(R.id.contentEdit)).setText(new String(new char[20001]).replace('\0', 'x'));
        send(main);
        assertEquals(main.getString(R.string.common_text_too_long), message(dialog()));
        // None of the failed sends reached the server, so note 704 does not exist.
        assertNull(StubServer.note(704, 1001));
    }

    /**
     * A connection wrapper that forwards every call to the JDK http connection d. It counts each
     * memo request from creation to disconnect and lets PATCH through.
     */
    static final class PhoneHttp extends HttpURLConnection {
        /** Memo requests not done yet (a late answer to an older list or count request overwrites a newer one). */
        static AtomicInteger open;
        /**
         * The JDK's own http handler, taken before the factory is installed, so opening through it
         * never comes back into the factory.
         */
        private static URLStreamHandler jdk;
        private final HttpURLConnection d;
        /**
         * Each connection keeps the counter that was current when it was made, so a late
         * disconnect from an earlier test lowers that test's counter, not the new one.
         */
        private final AtomicInteger counter = open;

        PhoneHttp(URL url, HttpURLConnection d) {
            super(url);
            this.d = d;
            // The count rises when the wrapper is built, when the URL is opened, not when it
            // connects.
            counter.incrementAndGet();
        }

        static void install() throws Exception {
            // URL.getURLStreamHandler is private, so reflection is used to get the default http
            // handler.
            Method get = URL.class.getDeclaredMethod("getURLStreamHandler", String.class);
            get.setAccessible(true);
            jdk = (URLStreamHandler) get.invoke(null, "http");
            // A fresh counter each time, so counts from one test cannot carry into the next.
            open = new AtomicInteger();
            // Returning null for other protocols leaves them to the JDK defaults; only plain http
            // is wrapped.
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    // The URL is rebuilt on the JDK handler so the real connection bypasses this
                    // factory.
                    URLConnection c = new URL(null, u.toExternalForm(), jdk).openConnection();
                    // Only paths under /memo are counted; other http requests get the plain
                    // connection.
                    return u.getPath().startsWith("/memo") ? new PhoneHttp(u, (HttpURLConnection) c) : c;
                }
            });
        }

        static void uninstall() throws Exception {
            // URL accepts a factory only once, so the private field is cleared for the next test's
            // install.
            Field factory = URL.class.getDeclaredField("factory");
            factory.setAccessible(true);
            factory.set(null, null);
            Field handlers = URL.class.getDeclaredField("handlers");
            handlers.setAccessible(true);
            ((Map<?, ?>) handlers.get(null)).clear();
        }

        @Override
        public void setRequestMethod(String m) throws ProtocolException {
            // HttpURLConnection.setRequestMethod rejects PATCH, so every other method goes through
            // it as usual.
            if (!"PATCH".equals(m)) {
                d.setRequestMethod(m);
                return;
            }
            try {
                // PATCH is written straight into the private method field of the wrapped
                // connection, skipping that check.
                Field f = HttpURLConnection.class.getDeclaredField("method");
                f.setAccessible(true);
                f.set(d, m);
            } catch (ReflectiveOperationException e) {
                throw new ProtocolException(e.toString());
            }
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            // The wrapped connection gives no output stream unless doOutput is set, so it is set
            // here before asking.
            d.setDoOutput(true);
            return d.getOutputStream();
        }

        @Override public String getRequestMethod() { return d.getRequestMethod(); }
        @Override public void connect() throws IOException { d.connect(); }
        /**
         * The count drops only when disconnect is called, so a request counts as open until then.
         */
        @Override public void disconnect() { d.disconnect(); counter.decrementAndGet(); }
        @Override public boolean usingProxy() { return d.usingProxy(); }
        @Override public InputStream getInputStream() throws IOException { return d.getInputStream(); }
        @Override public InputStream getErrorStream() { return d.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return d.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return d.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return d.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return d.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return d.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return d.getHeaderFields(); }
        @Override public void setRequestProperty(String key, String value) { d.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { d.addRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return d.getRequestProperty(key); }
        @Override public void setDoInput(boolean on) { d.setDoInput(on); }
        @Override public void setDoOutput(boolean on) { d.setDoOutput(on); }
        @Override public void setUseCaches(boolean on) { d.setUseCaches(on); }
        @Override public void setDefaultUseCaches(boolean on) { d.setDefaultUseCaches(on); }
        @Override public void setReadTimeout(int ms) { d.setReadTimeout(ms); }
        @Override public void setConnectTimeout(int ms) { d.setConnectTimeout(ms); }
        @Override public void setInstanceFollowRedirects(boolean on) { d.setInstanceFollowRedirects(on); }
    }
}
