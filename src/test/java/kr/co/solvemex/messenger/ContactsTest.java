/*
 * Robolectric tests that log a user into the app against a stub server and drive the main screen's
 * tabs and the contacts tree through view taps. They check rows, badges, dialogs, started
 * activities and the app's Room tables. Helpers flatten each visible tree row into its texts
 * joined with "|", so assertions match rows by prefix, such as "Example Corp|1/5". setUp starts
 * the stub server before every test and tearDown stops it afterwards, first switching the org-list
 * failure back off. Data arrives asynchronously from the server, so most checks poll through
 * AppLauncher.waitUntil instead of asserting at once.
 */
package kr.co.solvemex.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.solvemex.messenger.activities.BaseActivity;
import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.activities.ProfileActivity;
import kr.co.solvemex.messenger.fragments.PrefsFragment;
import kr.co.solvemex.messenger.room_database.AppDatabase;
import stubserver.StubServer;

/** The main screen's tabs and the contacts tab, from the login against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ContactsTest {
    @Before
    public void setUp() throws Exception {
        AppLauncher.startStubServer();
    }

    @After
    public void tearDown() throws Exception {
        // StubServer is driven through static calls, so the org-list failure that
        // failedOrgRequestStillListsFavouritesAndGroups switches on is turned off here, keeping it
        // out of the tests that run after it.
        StubServer.failOrgList(0);
        AppLauncher.stopStubServer();
    }

    /** Logs user1 in and opens the contacts tab once the org chart is shown. */
    private static Activity contacts() throws Exception {
        // The org part and the group part of the tree load separately, so the wait needs both the
        // "Example Corp" row and the "그룹" row before any test taps into the tree.
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        openContacts(main);
        assertTrue(AppLauncher.waitUntil(() -> row(main, "Example Corp") != null && row(main, "그룹") != null));
        return main;
    }

    /** Opens the contacts tab once the first unread count had its chance to bring the rooms tab to the front. */
    private static void openContacts(Activity main) throws InterruptedException {
        // The badge gets a tag once the unread count has arrived. An unread message brings the
        // rooms tab to the front, so tapping the contacts tab before that could be undone.
        assertTrue(AppLauncher.waitUntil(() -> main.findViewById(R.id.room_list_badge).getTag() != null));
        // Running the main looper 600 ms ahead lets any posted switch to the rooms tab happen
        // before the contacts tap, not after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        AppLauncher.tap(main.findViewById(R.id.contact_list_tab));
    }

    /** The shown rows of the contact tree, each as its visible texts joined with "|". */
    private static List<String> rows(Activity main) {
        RecyclerView list = main.findViewById(R.id.orgRecyclerView);
        List<String> out = new ArrayList<>();
        // Checking isShown first gives an empty list while another tab is in front, instead of
        // reporting the hidden tree's stale children. Only attached children are read, and the
        // very tall screen set in @Config keeps the whole expanded tree attached.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) out.add(texts(list.getChildAt(i)));
        return out;
    }

    /**
     * Walks the view depth-first. A hidden view gives "", a TextView gives its text, and a group
     * joins its children's non-empty texts with "|". For example, a row with the name "Bob Lee",
     * the status "Busy today" and a hidden count gives "Bob Lee|Busy today". Non-text leaves such
     * as icons add nothing.
     */
    private static String texts(View v) {
        if (!v.isShown()) return "";
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = texts(((ViewGroup) v).getChildAt(i));
            // Skipping empty texts keeps empty or hidden labels from producing "||" or a leading
            // "|".
            if (!t.isEmpty()) sb.append(sb.length() > 0 ? "|" : "").append(t);
        }
        return sb.toString();
    }

    /** The first shown row whose texts start with the given one, or null. */
    static View row(Activity main, String start) {
        RecyclerView list = main.findViewById(R.id.orgRecyclerView);
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            // Prefix match: "Bob Lee" also finds "Bob Lee|Busy today". When several rows match,
            // the first attached child wins.
            if (texts(list.getChildAt(i)).startsWith(start)) return list.getChildAt(i);
        }
        return null;
    }

    private static void click(Activity main, String start) throws InterruptedException {
        // The prefix is passed as the failure message, so a timeout names the row that never
        // appeared.
        assertTrue(start, AppLauncher.waitUntil(() -> row(main, start) != null));
        AppLauncher.tap(row(main, start));
        // Idling runs the work the tap posted, such as an expand, a collapse or a dialog, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawable resource of a leaf row's status icon. */
    private static int statusIcon(Activity main, String name) {
        // Returning 0 for a missing row lets waitUntil keep polling for an icon id instead of
        // failing on null.
        if (row(main, name) == null) return 0;
        ImageView icon = row(main, name).findViewById(R.id.treelist_item_profile_mode_status_icon);
        // A leaf row has two possible status icons, one for the profile layout and one for the
        // single-line layout. Whichever one is shown is read.
        if (!icon.isShown()) icon = row(main, name).findViewById(R.id.treelist_item_profile_status_icon_single_line);
        // The id of the resource the drawable was created from is what the tests compare with
        // R.drawable constants.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static Dialog card(Activity main, String name) throws InterruptedException {
        // Clearing the recorded dialogs means getLatestDialog can only return a dialog opened by
        // this click, not an earlier card.
        ShadowDialog.reset();
        click(main, name);
        assertTrue(AppLauncher.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog card = ShadowDialog.getLatestDialog();
        // Checks that the card belongs to the tapped person, so a stale or wrong dialog fails
        // here.
        assertEquals(name, ((TextView) card.findViewById(R.id.contact_name)).getText().toString());
        return card;
    }

    /** The chat screen the main screen started next, waited for. */
    private static Intent startedChat(Activity main) throws InterruptedException {
        // peek waits without consuming the intent. getNext then removes it, so the next call to
        // this method sees the next started screen, not this one.
        assertTrue(AppLauncher.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static List<String> column(String sql) {
        List<String> out = new ArrayList<>();
        // Runs raw SQL on the Room database's open helper and collects column 0 as strings.
        // try-with-resources closes the cursor even when an assertion fails.
        try (Cursor c = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper().getReadableDatabase().query(sql)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    @Test
    public void tabsSwitchAndBadgesCountUnread() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        TextView roomBadge = main.findViewById(R.id.room_list_badge);
        // One unread message (room 5001): the badge shows it and the room tab comes to the front.
        assertTrue(AppLauncher.waitUntil(() -> roomBadge.isShown() && main.findViewById(R.id.room_list_frame).isShown()));
        assertEquals("1", roomBadge.getText().toString());
        TextView noteBadge = main.findViewById(R.id.note_list_badge);
        assertTrue(AppLauncher.waitUntil(noteBadge::isShown));
        assertEquals("2", noteBadge.getText().toString());
        // Each pair is a tab button and the frame it shows. The note_tab button shows more_frame.
        int[][] tabs = {{R.id.contact_list_tab, R.id.contact_list_frame}, {R.id.note_list_tab, R.id.note_list_frame},
                {R.id.note_tab, R.id.more_frame}, {R.id.room_list_tab, R.id.room_list_frame}};
        for (int[] tab : tabs) {
            AppLauncher.tap(main.findViewById(tab[0]));
            shadowOf(Looper.getMainLooper()).idle();
            // After each tap, only the tapped tab is selected and only its frame is shown. Pairs
            // are compared by reference, through other == tab.
            for (int[] other : tabs) {
                assertEquals(other == tab, main.findViewById(other[0]).isSelected());
                assertEquals(other == tab, main.findViewById(other[1]).isShown());
            }
        }
    }

    @Test
    public void backClosesSearchAndSubScreensBeforeItExits() throws Exception {
        Activity main = contacts();
        EditText search = main.findViewById(R.id.search_box);
        search.setText("Bob");
        // With text in the search box, Back clears the search first and does not leave the screen.
        main.onBackPressed();
        assertEquals("", search.getText().toString());
        // A settings screen opened from the more tab is closed by Back.
        AppLauncher.tap(main.findViewById(R.id.note_tab));
        AppLauncher.tap(main.findViewById(R.id.ll_setting));
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fragments = ((FragmentActivity) main).getSupportFragmentManager();
        // The settings screen is a PrefsFragment placed in the sub-fragment container, not a
        // separate activity.
        assertTrue(fragments.findFragmentById(R.id.sub_fragment_stack_container) instanceof PrefsFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, fragments.findFragmentById(R.id.sub_fragment_stack_container));
        // Back removes the fragment, and the activity keeps running.
        assertFalse(main.isFinishing());
        // On the rooms tab the first press only warns; the second one exits.
        AppLauncher.tap(main.findViewById(R.id.room_list_tab));
        // The press needs the rooms tab in front. The test then expects a warning toast on the
        // first press and finishing only on the second.
        main.onBackPressed();
        assertEquals(main.getString(R.string.toast_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void orgChartIsStoredAndItsUnitsExpandAndCollapse() throws Exception {
        Activity main = contacts();
        // The path to the signed-in user is open; other units are closed. One of five is online.
        assertTrue(rows(main).toString(), row(main, "Example Corp|1/5") != null);
        assertTrue(row(main, "Alice Kim") != null);
        assertEquals(null, row(main, "Bob Lee"));
        // The org chart is also stored in Room: four units and five user links, numbered 1001 to
        // 1005.
        assertEquals("[Development, Example Corp, Management, Mobile Team]", column("SELECT name FROM units ORDER BY name").toString());
        assertEquals("[1001, 1002, 1003, 1004, 1005]", column("SELECT solvemex_user_no FROM units_and_users_cross_ref ORDER BY 1").toString());
        click(main, "Development");
        // Expanding Development shows its people and its sub-unit Mobile Team, but not Mobile
        // Team's own members.
        assertTrue(rows(main).toString(), row(main, "Bob Lee") != null && row(main, "Carol Park") != null && row(main, "Mobile Team") != null);
        assertEquals(null, row(main, "Dan Choi"));
        click(main, "Mobile Team");
        assertTrue(row(main, "Dan Choi") != null);
        Thread.sleep(600); // a row ignores a second tap within 500 ms
        // Collapsing Development also hides the members of its expanded sub-unit.
        click(main, "Development");
        assertEquals(null, row(main, "Bob Lee"));
        assertEquals(null, row(main, "Dan Choi"));
    }

    @Test
    public void favouritesAndGroupsAreListed() throws Exception {
        Activity main = contacts();
        click(main, "내목록");
        // The counts after each name are online over total, so no favourite and no Project X
        // member is online.
        assertTrue(row(main, "Project X|0/1") != null && row(main, "Favorites|0/2") != null);
        click(main, "Favorites");
        click(main, "Project X");
        // A leaf row also shows the person's today message after the name.
        assertTrue(rows(main).toString(), row(main, "Bob Lee|Busy today") != null && row(main, "Frank Han") != null && row(main, "Carol Park") != null);
        click(main, "그룹");
        assertTrue(row(main, "Development") != null && row(main, "All staff") != null);
    }

    @Test
    public void membersShowPresenceAndFollowSocketEvents() throws Exception {
        // Registering a device for user 1005 before login is what makes Eve's row show the mobile
        // icon.
        StubServer.addDevice(1005, "phone-of-eve");
        Activity main = contacts();
        click(main, "Management");
        click(main, "Development");
        // Presence arrives after the rows are drawn, so the icon is polled for.
        assertTrue(AppLauncher.waitUntil(() -> statusIcon(main, "Eve Jung") == R.drawable.ic_status_mobile));
        assertEquals(R.drawable.ic_status_online, statusIcon(main, "Alice Kim"));
        assertEquals(R.drawable.ic_status_offline, statusIcon(main, "Bob Lee"));
        // Status "2" pushed through the socket makes Bob's row show the absent icon, and "1" shows
        // the online icon.
        StubServer.setStatus(1002, "2");
        assertTrue(AppLauncher.waitUntil(() -> statusIcon(main, "Bob Lee") == R.drawable.ic_status_absent));
        StubServer.setStatus(1002, "1");
        assertTrue(AppLauncher.waitUntil(() -> statusIcon(main, "Bob Lee") == R.drawable.ic_status_online));
        // Bob coming online raises the company's count from 1/5 to 2/5.
        assertTrue(AppLauncher.waitUntil(() -> row(main, "Example Corp|2/5") != null));
        StubServer.setToday(1002, "In a meeting");
        assertTrue(AppLauncher.waitUntil(() -> row(main, "Bob Lee|In a meeting") != null));
    }

    @Test
    public void aTodayMessageHeardBehindAnotherScreenReachesTheListOnReturn() throws Exception {
        Activity login = AppLauncher.launch();
        ((EditText) login.findViewById(R.id.id_input)).setText("user1@example.com");
        ((EditText) login.findViewById(R.id.password_input)).setText("pass1234");
        AppLauncher.tap(login.findViewById(R.id.port_login_btn));
        assertTrue(AppLauncher.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null));
        // Unlike loginAs, this builds the main screen from the login's started intent through an
        // ActivityController, so the test can pause and resume it by hand.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        Activity main = controller.get();
        openContacts(main);
        click(main, "Development");
        AppLauncher.tap(card(main, "Bob Lee").findViewById(R.id.edit_button));
        // Pausing the main screen puts the contact list behind the profile screen while the socket
        // event arrives.
        controller.pause();
        Activity profile = AppLauncher.follow(main);
        StubServer.setToday(1002, "Back at 3");
        // The event has been heard once the profile screen, a BaseActivity, holds today messages,
        // even though the list is paused.
        assertTrue(AppLauncher.waitUntil(() -> ((BaseActivity) profile).getTodayMessages() != null));
        profile.finish();
        // Resuming must bring the message heard elsewhere into Bob's row.
        controller.resume();
        assertTrue(AppLauncher.waitUntil(() -> row(main, "Bob Lee|Back at 3") != null));
    }

    @Test
    public void searchFindsAPersonAndANameOfNobodyEmptiesTheList() throws Exception {
        Activity main = contacts();
        EditText search = main.findViewById(R.id.search_box);
        search.setText("Carol");
        // The search for "Carol" keeps her row and the group Project X, which lists her, and hides
        // other people and the "그룹" header.
        assertTrue(AppLauncher.waitUntil(() -> row(main, "Carol Park") != null && row(main, "Project X") != null));
        assertEquals(null, row(main, "Alice Kim"));
        assertEquals(null, row(main, "그룹"));
        search.setText("Nobody");
        // A name matching nobody leaves no rows at all.
        assertTrue(AppLauncher.waitUntil(() -> rows(main).isEmpty()));
        AppLauncher.tap(main.findViewById(R.id.clearButton));
        assertTrue(AppLauncher.waitUntil(() -> row(main, "Alice Kim") != null && row(main, "그룹") != null));
    }

    @Test
    public void failedOrgRequestStillListsFavouritesAndGroups() throws Exception {
        // Makes the stub server fail the org-list request. tearDown switches this off again.
        StubServer.failOrgList(1);
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        openContacts(main);
        assertTrue(AppLauncher.waitUntil(() -> row(main, "내목록") != null && row(main, "그룹") != null));
        assertEquals(null, row(main, "Example Corp"));
        // After the failure, no units are stored.
        assertEquals("[]", column("SELECT name FROM units").toString());
    }

    @Test
    public void contactCardShowsCommuteStatusClosesAndOpensTheProfile() throws Exception {
        Activity main = contacts();
        click(main, "Development");
        Dialog card = card(main, "Bob Lee");
        // The commute status loads after the card opens, so the latest dialog is re-read until it
        // says "Out".
        assertTrue(AppLauncher.waitUntil(() -> "Out".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.status_text_view)).getText().toString())));
        card = ShadowDialog.getLatestDialog();
        AppLauncher.tap(card.findViewById(R.id.close));
        assertFalse(card.isShowing());
        card = card(main, "Bob Lee");
        AppLauncher.tap(card.findViewById(R.id.edit_button));
        // Opening the profile also dismisses the card.
        assertFalse(card.isShowing());
        Activity profile = AppLauncher.follow(main);
        assertTrue(profile instanceof ProfileActivity);
        TextView name = profile.findViewById(R.id.contact_name_textview);
        assertTrue(AppLauncher.waitUntil(() -> "Bob Lee".equals(name.getText().toString())));
        // Bob has no photo: the default picture shows and stays after the next layout pass.
        ImageView photo = profile.findViewById(R.id.profile_photo);
        photo.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap() != null
                && shadowOf(photo.getDrawable()).getCreatedFromResId() == R.drawable.icon_defaltimg_user);
        // Departments are added to the layout asynchronously. The texts are read only after at
        // least one child exists.
        assertTrue(AppLauncher.waitUntil(() -> ((ViewGroup) profile.findViewById(R.id.department_layout)).getChildCount() > 0));
        assertEquals("Engineer/Backend", texts(profile.findViewById(R.id.contact_job_textview)));
        // The department path is a single text, joined with " > ", not one view per unit.
        assertEquals("Example Corp > Development", texts(profile.findViewById(R.id.department_layout)));
        // The phone section shows the label and the number as separate texts, which texts joins as
        // "Mobile|010-1000-1002".
        assertTrue(AppLauncher.waitUntil(() -> texts(profile.findViewById(R.id.profile_layout)).contains("Mobile|010-1000-1002")));
    }

    @Test
    public void contactCardStartsChatMemoAndGroupChat() throws Exception {
        Activity main = contacts();
        click(main, "Development");
        AppLauncher.tap(card(main, "Bob Lee").findViewById(R.id.message_button));
        // The message button on Bob's card opens the chat with room number 5001.
        assertEquals(5001, startedChat(main).getLongExtra("kr.co.solvemex.messenger.roomseq", -1));
        Dialog own = card(main, "Alice Kim");
        TextView memo = own.findViewById(R.id.message_button);
        // On the signed-in user's own card, the same button is labelled as a memo and opens room
        // 5003.
        assertEquals(main.getString(R.string.title_memo), memo.getText().toString());
        AppLauncher.tap(memo);
        assertEquals(5003, startedChat(main).getLongExtra("kr.co.solvemex.messenger.roomseq", -1));
        click(main, "그룹");
        AppLauncher.tap(card(main, "All staff").findViewById(R.id.message_button));
        long room = startedChat(main).getLongExtra("kr.co.solvemex.messenger.roomseq", -1);
        List<String> held = StubServer.room(room, 1001);
        // The last entry the stub server keeps for the new room and user 1001 must contain each of
        // the five user numbers.
        for (String seq : new String[]{"1001", "1002", "1003", "1004", "1005"}) assertTrue(held.get(held.size() - 1).contains(seq));
    }
}
