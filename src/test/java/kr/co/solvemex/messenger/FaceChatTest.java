/*
 * Drives a chat room's video-meeting flow in Robolectric against the stub server, which is started
 * before and stopped after each test. openRoom opens a room from the main screen's list. menu pops
 * up that room's menu. dashboard picks the meeting entry and waits for its list of meeting rows.
 * create fills the first row, submits it and parses the announcement that then arrives as the
 * chat's last message. The helpers must run in that order, since each one reads views that only
 * the step before it has shown.
 */
package kr.co.solvemex.messenger;

import static kr.co.solvemex.messenger.ChatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import kr.co.solvemex.messenger.models.Message;
import stubserver.StubServer;

/** Video-meeting rooms from a chat room's menu, against the stub's vc-api and face-chat endpoints. */
@RunWith(RobolectricTestRunner.class)
public class FaceChatTest {
    @Before
    public void setUp() throws Exception {
        AppLauncher.startStubServer();
    }

    @After
    public void tearDown() throws Exception {
        AppLauncher.stopStubServer();
    }

    /**
     * Depth-first search that returns the first view, in child order, that is a TextView whose
     * text equals label exactly; a non-matching leaf fails the loop condition at once and yields
     * null, as does a tree with no match.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens, from the main screen's room list, the room whose row shows the given text. */
    private static Activity openRoom(Activity main, String rowText) throws Exception {
        AppLauncher.tap(main.findViewById(R.id.room_list_tab));
        ListView list = main.findViewById(R.id.room_list_frame).findViewById(R.id.listView);
        // The room list fills asynchronously, so the scan below waits for at least three rows;
        // with fewer, a room further down would never be matched or tapped.
        assertTrue(AppLauncher.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Every row containing rowText is tapped, not just the first, so rowText should match
            // exactly one row.
            if (text(list.getAdapter().getView(i, null, list)).contains(rowText)) AppLauncher.tapRow(list, i);
        }
        // The chat screen is the activity that the row tap started.
        Activity chat = AppLauncher.follow(main);
        ListView messages = chat.findViewById(R.id.chatView);
        // Waits for loaded messages, because create and the tests later read the last adapter
        // item, and an empty list would give index -1.
        assertTrue(AppLauncher.waitUntil(() -> messages.getAdapter() != null && messages.getAdapter().getCount() > 0));
        return chat;
    }

    /** The chat room's menu, as its menu button shows it. */
    private static ViewGroup menu(Activity chat) {
        AppLauncher.tap(chat.findViewById(R.id.menuButton));
        // Reads the application's most recently shown popup, so it must follow the tap directly;
        // if the tap opened nothing, an older popup would be returned.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return (ViewGroup) popup.getContentView();
    }

    /** Opens the meeting dashboard from the menu; returns its rows once the given row shows the text. */
    private static RecyclerView dashboard(Activity chat, int row, String shown) throws Exception {
        AppLauncher.tap(find(menu(chat), chat.getString(R.string.create_facechat)));
        RecyclerView list = chat.findViewById(R.id.mRecyclerView);
        // Row is a 0-based child position among laid-out rows. For example, dashboard(chat, 3,
        // guide) waits until a fourth child exists and its text contains the guide string.
        assertTrue(AppLauncher.waitUntil(() -> list.getChildCount() > row && text(list.getChildAt(row)).contains(shown)));
        return list;
    }

    private static Fragment panel(Activity chat) {
        // Fragment that hosts the dashboard; its hidden state tells whether the dashboard is still
        // open.
        return ((FragmentActivity) chat).getSupportFragmentManager().findFragmentById(R.id.faceChatFragment);
    }

    /** Picks a duration in the first vacant room, names it and creates it; returns the announcement. */
    private static JSONObject create(Activity chat, RecyclerView rooms, int durationIndex, String name) throws Exception {
        View row = rooms.getChildAt(0);
        // A negative index skips the chooser and keeps the row's default duration, as the premium
        // test does with -1.
        if (durationIndex >= 0) {
            AppLauncher.tap(row.findViewById(R.id.duration_field));
            // The tap opens the duration chooser, which is the latest dialog, and its list items
            // are the durations in order.
            ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            AppLauncher.tapRow(items, durationIndex);
        }
        ((EditText) row.findViewById(R.id.room_name_field)).setText(name);
        AppLauncher.tap(row.findViewById(R.id.make_room_btn));
        // The panel hides once the room is made; only after that is the announcement looked for.
        assertTrue(AppLauncher.waitUntil(() -> panel(chat).isHidden()));
        ListView messages = chat.findViewById(R.id.chatView);
        // Polls until the last message has attach type "B". Its inner message is JSON that carries
        // duration, name and url_id.
        assertTrue(AppLauncher.waitUntil(() -> "B".equals(last(messages).getAttachType())));
        return new JSONObject(last(messages).getInnerMessage());
    }

    private static Message last(ListView messages) {
        return (Message) messages.getAdapter().getItem(messages.getAdapter().getCount() - 1);
    }

    /**
     * With the default account, chosen item 2 comes back as duration "120", and the creator's
     * browser link carries the moderator role.
     */
    @Test
    public void meetingIsCreatedWithTheChosenDurationAndJoined() throws Exception {
        Activity chat = openRoom(AppLauncher.loginAs("user1@example.com", "pass1234"), "12:30");
        RecyclerView rooms = dashboard(chat, 3, chat.getString(R.string.guide_monthly_premium));
        assertEquals(4, rooms.getAdapter().getItemCount());
        assertEquals("[Example Corp][1 hour][Create]", text(rooms.getChildAt(0)));

        JSONObject meeting = create(chat, rooms, 2, "Sprint review");
        assertEquals("120", meeting.getString("duration"));
        assertEquals("Sprint review", meeting.getString("name"));

        ListView messages = chat.findViewById(R.id.chatView);
        int last = messages.getAdapter().getCount() - 1;
        // setSelection and an idle main looper lay out the last row. Its child index is the
        // adapter position minus the first visible position; for example, last 9 with first
        // visible 5 gives child 4.
        messages.setSelection(last);
        shadowOf(Looper.getMainLooper()).idle();
        View announcement = messages.getChildAt(last - messages.getFirstVisiblePosition());
        View view = find(announcement, chat.getString(R.string.view_text));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        AppLauncher.tap(view);
        assertTrue(AppLauncher.waitUntil(() -> shadowOf(chat).peekNextStartedActivity() != null));
        Intent browser = shadowOf(chat).getNextStartedActivity();
        String url = browser.getData().toString();
        // The expected link is built from the server_host system property, the room path and the
        // announced url_id.
        assertTrue(url, url.startsWith("googlechrome://navigate?url=" + System.getProperty("server_host") + "/facechat/room/" + meeting.getString("url_id")));
        assertTrue(url, url.endsWith("role=moderator"));

        // Reopening the dashboard after the creation waits for the creator's name in row 2. The
        // four view types are joined into a single string, so one assert checks the whole row
        // order.
        RecyclerView after = dashboard(chat, 2, "Alice Kim");
        assertEquals("0012", "" + after.getAdapter().getItemViewType(0) + after.getAdapter().getItemViewType(1)
                + after.getAdapter().getItemViewType(2) + after.getAdapter().getItemViewType(3));
    }

    @Test
    public void durationsAndGuideFollowPremiumInfo() throws Exception {
        // Premium info is set before login so that the dashboard built afterwards shows the
        // normal-user guide and a single duration item.
        StubServer.setFacechatPremium(1, null, null);
        Activity chat = openRoom(AppLauncher.loginAs("user1@example.com", "pass1234"), "12:30");
        RecyclerView rooms = dashboard(chat, 3, chat.getString(R.string.guide_normal_user));
        AppLauncher.tap(rooms.getChildAt(0).findViewById(R.id.duration_field));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(1, items.getAdapter().getCount());
        assertEquals(chat.getString(R.string.facechat_stp_duration), items.getAdapter().getItem(0));
        // The chooser is closed without choosing, so create runs with -1 and the default, which
        // the announcement reports as "30".
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("30", create(chat, rooms, -1, "Standup").getString("duration"));

        // Switching to a daily plan with an expiry moves the guide into row 0, formatted with the
        // date part of that expiry. The vacant room row then sits at index 1.
        StubServer.setFacechatPremium(1, "premium_daily", "2027-01-02T12:00:00+00:00");
        rooms = dashboard(chat, 0, String.format(chat.getString(R.string.guide_daily_premium_from), "2027-01-02"));
        assertEquals("[Example Corp][1 hour][Create]", text(rooms.getChildAt(1)));
    }

    @Test
    public void emptyNameIsRefusedAndOwnRoomOffersNoMeeting() throws Exception {
        Activity main = AppLauncher.loginAs("user1@example.com", "pass1234");
        Activity chat = openRoom(main, "12:30");
        RecyclerView rooms = dashboard(chat, 3, chat.getString(R.string.guide_monthly_premium));
        ((EditText) rooms.getChildAt(0).findViewById(R.id.room_name_field)).setText("");
        // Cleared so that the wait below sees only a dialog raised by this tap.
        ShadowDialog.reset();
        AppLauncher.tap(rooms.getChildAt(0).findViewById(R.id.make_room_btn));
        assertTrue(AppLauncher.waitUntil(() -> ShadowDialog.getLatestDialog() != null));
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.input_valid_name_room)));
        // The refusal keeps the dashboard panel open.
        assertFalse(panel(chat).isHidden());

        // The chat screen is closed so that openRoom works again on the main screen it was given.
        chat.finish();
        Activity own = openRoom(main, "renew badge");
        // The menu of the room matched by this text has no meeting entry at all, so find returns
        // null.
        assertNull(find(menu(own), own.getString(R.string.create_facechat)));
    }
}
