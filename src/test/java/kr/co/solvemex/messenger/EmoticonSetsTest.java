/*
 * Robolectric tests that log in, open the emoticon list from the settings in the more tab, and
 * drive set downloads, the preview and the edit list against the stub server. emoticonList waits
 * until the sets downloaded at login are stored and the catalogue shows four sets, so each test
 * starts from the same state. downloaded and types read LocalStore directly, so the storage checks
 * don't depend on which rows are on screen. The main field keeps the main screen so a test can
 * open a chat from it after leaving the list.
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.solvemex.messenger.activities.ChatActivity;
import kr.co.solvemex.messenger.activities.EmoticonListActivity;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.models.Emoticon;
import stubserver.StubServer;

/** Emoticon sets: the catalogue, downloads, the preview and the edit list, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class EmoticonSetsTest {
    @Before
    public void setUp() throws Exception {
        AppLauncher.startStubServer();
    }

    @After
    public void tearDown() throws Exception {
        AppLauncher.stopStubServer();
    }

    /**
     * Set by emoticonList. The popup test uses it to open a room after the emoticon list is
     * closed.
     */
    private Activity main;

    /** Logs in, waits for the basic sets the login downloads, and opens the emoticon list from settings. */
    private EmoticonListActivity emoticonList() throws Exception {
        Activity main = this.main = MoreTest.moreTab();
        LocalStore store = LocalStore.getInstance(main);
        // The wait ends only when sets are stored and the grouped items have as many types as
        // there are stored sets, so the login download has fully landed.
        assertTrue(AppLauncher.waitUntil(() -> store.getEmoticonCount() > 0 && store.getEmoticonItemsByType().size() == store.getEmoticonCount()));
        AppLauncher.tap(main.findViewById(R.id.ll_setting));
        // The settings screen's views are added asynchronously. The result isn't asserted, because
        // the following tap needs the view anyway.
        AppLauncher.waitUntil(() -> main.findViewById(R.id.emoticonLayout) != null);
        AppLauncher.tap(main.findViewById(R.id.emoticonLayout));
        EmoticonListActivity list = (EmoticonListActivity) AppLauncher.follow(main);
        ListView sets = list.findViewById(R.id.emoticonListView);
        // The catalogue from the stub server holds four sets.
        assertTrue(AppLauncher.waitUntil(() -> sets.getAdapter() != null && sets.getAdapter().getCount() == 4));
        return list;
    }

    /** The row on screen showing this set's description. */
    private static View row(ListView list, String description) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Matches the whole description, not a prefix, and only among rows currently laid out.
            if (description.equals(((TextView) row.findViewById(R.id.nameTxtView)).getText().toString())) return row;
        }
        return null;
    }

    private static boolean downloaded(Activity activity, int type) {
        for (Object e : LocalStore.getInstance(activity).getDownloadedEmoticons()) {
            // A set counts as downloaded only if it is in the downloaded list and also has items
            // stored. A listed set with no items gives false.
            if (((Emoticon) e).getType() == type) return !LocalStore.getInstance(activity).getEmoticonItems(type).isEmpty();
        }
        return false;
    }

    @Test
    public void downloadedSetShowsInTheChatPopup() throws Exception {
        EmoticonListActivity list = emoticonList();
        ListView sets = list.findViewById(R.id.emoticonListView);
        View extra = row(sets, "Extra set");
        assertNotNull(extra);
        // The set not yet downloaded shows its download effect. Basic set, already downloaded at
        // login, hides its download button.
        assertEquals(View.VISIBLE, extra.findViewById(R.id.downloadEffect).getVisibility());
        assertEquals(View.GONE, row(sets, "Basic set").findViewById(R.id.downBtn).getVisibility());
        AppLauncher.tap(extra.findViewById(R.id.downBtn));
        assertTrue(AppLauncher.waitUntil(() -> downloaded(list, 20)));
        // Downloading Extra set stores type 20 with two items.
        assertEquals(2, LocalStore.getInstance(list).getEmoticonItems(20).size());
        AppLauncher.tap(list.findViewById(R.id.backButton));
        assertTrue(list.isFinishing());

        ChatActivity chat = ChatTest.openRoom(main, "Sure, 12:30.", "Sure, 12:30.");
        AppLauncher.tap(chat.findViewById(R.id.attachment_btn));
        AppLauncher.tap(chat.findViewById(R.id.emoticon_popup_btn));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The chat's emoticon popup has a tab view whose id is the set's type.
        assertNotNull(popup.getContentView().findViewById(R.id.tab_icon_container).findViewById(20));
    }

    @Test
    public void previewShowsASetAndDownloadsIt() throws Exception {
        EmoticonListActivity list = emoticonList();
        ListView sets = list.findViewById(R.id.emoticonListView);
        AppLauncher.tap(row(sets, "Extra set"));
        // The preview is added asynchronously. Its name field shows the tapped set.
        AppLauncher.waitUntil(() -> list.findViewById(R.id.emoticon_name_txt) != null);
        assertEquals("Extra set", ((TextView) list.findViewById(R.id.emoticon_name_txt)).getText().toString());
        TextView download = list.findViewById(R.id.btn_download);
        AppLauncher.tap(download);
        // The button text changes to the downloaded label once the download finishes.
        assertTrue(AppLauncher.waitUntil(() -> list.getString(R.string.label_downloaded).equals(download.getText().toString())));
        assertTrue(downloaded(list, 20));
        list.onBackPressed();
        AppLauncher.waitUntil(() -> list.findViewById(R.id.emoticon_name_txt) == null);
        // Back in the list, the row for the downloaded set hides its download button.
        assertEquals(View.GONE, row(sets, "Extra set").findViewById(R.id.downBtn).getVisibility());
    }

    @Test
    public void downloadsThatStoreNothingLeaveTheSetDownloadable() throws Exception {
        EmoticonListActivity list = emoticonList();
        ListView sets = list.findViewById(R.id.emoticonListView);
        // With the server stopped, the download stores nothing.
        StubServer.stop();
        View extra = row(sets, "Extra set");
        AppLauncher.tap(extra.findViewById(R.id.downBtn));
        // The failed download brings the row's button back, and type 20 stays out of the store.
        assertTrue(AppLauncher.waitUntil(() -> extra.findViewById(R.id.downBtn).getVisibility() == View.VISIBLE));
        assertFalse(types(list).contains(20));

        AppLauncher.tap(row(sets, "Extra set"));
        AppLauncher.waitUntil(() -> list.findViewById(R.id.btn_download) != null);
        TextView download = list.findViewById(R.id.btn_download);
        assertTrue(download.isEnabled());
        AppLauncher.tap(download);
        // In the preview, a failed download re-enables the button and restores the download label.
        assertTrue(AppLauncher.waitUntil(() -> download.isEnabled()));
        assertEquals(list.getString(R.string.label_download), download.getText().toString());
        assertFalse(types(list).contains(20));
    }

    @Test
    public void editListReordersAndDeletesSets() throws Exception {
        EmoticonListActivity list = emoticonList();
        AppLauncher.tap(list.findViewById(R.id.editButton));
        ListView edit = list.findViewById(R.id.listview);
        // The edit list holds three rows.
        assertTrue(AppLauncher.waitUntil(() -> edit.getAdapter() != null && edit.getAdapter().getCount() == 3));
        List<Integer> before = types(list);

        // Long press on the first row, drop it on the second.
        edit.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        edit.layout(0, 0, 480, 800);
        View first = edit.getChildAt(0);
        View second = edit.getChildAt(1);
        // Calling the long-click listener directly starts dragging row 0.
        edit.getOnItemLongClickListener().onItemLongClick(edit, first, 0, 0);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at the vertical middle of the second row drops the dragged row there.
        edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, second.getTop() + second.getHeight() / 2f, 0));
        List<Integer> after = types(list);
        // The stored order of the first two types is swapped.
        assertEquals(before.get(0), after.get(1));
        assertEquals(before.get(1), after.get(0));

        // Delete the set now on top (not the basic set, which has no delete button).
        shadowOf(Looper.getMainLooper()).idle();
        View top = edit.getChildAt(0);
        assertEquals(View.VISIBLE, top.findViewById(R.id.button_delete).getVisibility());
        ShadowAlertDialog.reset();
        AppLauncher.tap(top.findViewById(R.id.button_delete));
        AppLauncher.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the dialog removes the row, the set from the downloaded list, and its items.
        assertEquals(2, edit.getAdapter().getCount());
        assertFalse(types(list).contains(after.get(0)));
        assertTrue(LocalStore.getInstance(list).getEmoticonItems(after.get(0)).isEmpty());

        list.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ListView sets = list.findViewById(R.id.emoticonListView);
        Emoticon deleted = null;
        for (int i = 0; i < sets.getAdapter().getCount(); i++) {
            Emoticon e = (Emoticon) sets.getAdapter().getItem(i);
            if (e.getType() == after.get(0)) deleted = e;
        }
        // The deleted set is still in the catalogue, but it is no longer marked as downloaded.
        assertFalse(deleted.isDownload());
    }

    /** The downloaded sets' types in their stored order. */
    private static List<Integer> types(Activity activity) {
        // Keeps LocalStore's stored order, which the reorder check compares position by position.
        List<Integer> out = new ArrayList<>();
        for (Object e : LocalStore.getInstance(activity).getDownloadedEmoticons()) out.add(((Emoticon) e).getType());
        return out;
    }
}
