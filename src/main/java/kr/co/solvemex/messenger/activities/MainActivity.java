/*
 * Runs the main tabbed screen. Four fragments declared in the layout are shown one at a time
 * through setChildView, keyed by child ids 2 to 5 (contacts, rooms, note list, more), and the
 * matching tab button is marked selected. A room or message number carried by the launch or new
 * intent is held in pendingRoomSeq and pendingMessageSeq until it is used: the room when a tab is
 * chosen, the note when showPendingNote or openNoteList runs. While the activity is resumed,
 * notificationListener3 is registered with the web-socket controller and passes server events to
 * whichever fragments exist. A back press first unwinds the sub-fragment stack, then open searches
 * or selections, and a second press while backPressedOnce is set finishes the activity.
 */
package kr.co.solvemex.messenger.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.util.List;

import app.listeners.MainActivityRunnable;
import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.SolvemexApp;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.chat.NotificationListener;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.fragments.ContactFragment;
import kr.co.solvemex.messenger.fragments.MoreFragment;
import kr.co.solvemex.messenger.fragments.NoteListFragment;
import kr.co.solvemex.messenger.fragments.PrefsFragment;
import kr.co.solvemex.messenger.fragments.RoomListFragment;
import kr.co.solvemex.messenger.fragments.SettingAlarmFragment;
import kr.co.solvemex.messenger.handler.SolvemexHandler;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.RoomList;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * -1 means no room is waiting. The value comes from the intent extra and goes back to -1 once
     * selectPendingChildView has opened the room.
     */
    private long pendingRoomSeq = -1;
    /**
     * 0 means no note is waiting. It is reset to 0 after showPendingNote or openNoteList opens the
     * note.
     */
    private long pendingMessageSeq = 0;

    // Opens the pending note, if any, once the note list is ready
    public static void showPendingNote(MainActivity activity) {
        // The number is cleared after opening, so a repeated call does not open the same note
        // again.
        if (activity.pendingMessageSeq != 0) {
            activity.setChildView(4);
            activity.noteListFragment.openNoteByNo(activity.pendingMessageSeq);
            activity.pendingMessageSeq = 0;
        }
    }

    /**
     * Static, so code that holds only the activity reference can reset the flag. After the reset,
     * onBackPressed again needs two presses to finish.
     */
    public static void clearBackPressed(MainActivity activity) {
        activity.backPressedOnce = false;
    }

    /**
     * Uses the same extra keys that onCreate and onNewIntent read. FLAG_ACTIVITY_CLEAR_TOP clears
     * any activities stacked above an existing MainActivity. Passing -1 and 0 means nothing is
     * pending.
     */
    public static void startWithRoom(Activity callee, long roomSeq, long msgSeq) {
        Intent intent = new Intent(callee, MainActivity.class);
        intent.putExtra("kr.co.solvemex.messenger.roomseq", roomSeq);
        intent.putExtra("kr.co.solvemex.messenger.messageno", msgSeq);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callee.startActivity(intent);
        callee.overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
    }

    /**
     * Looked up in onCreate from the layout frames. A lookup can return null, which is why most
     * uses check for null first.
     */
    ContactFragment contactFragment = null;
    RoomListFragment roomListFragment = null;
    NoteListFragment noteListFragment = null;
    private MoreFragment moreFragment = null;

    /**
     * 0 matches no tab, so the first setChildView call, which is made with 2 or 3 from
     * onPostCreate, is never skipped as a repeat.
     */
    private int childViewId = 0;

    @BindView(R.id.contact_list_tab)
    TextView contactListTabBtn = null;

    @BindView(R.id.room_list_tab)
    TextView roomListTabBtn = null;

    @BindView(R.id.note_list_tab)
    TextView noteListTabBtn = null;

    @BindView(R.id.note_tab)
    TextView noteTabBtn = null;

    @BindView(R.id.room_list_badge)
    TextView roomListBadge = null;

    @BindView(R.id.note_list_badge)
    TextView noteListBadge = null;

    @BindView(R.id.layout_main)
    RelativeLayout mMainLayout = null;

    @BindView(R.id.max_tool_bar)
    View mainToolBar = null;

    @BindView(R.id.min_tool_bar)
    RelativeLayout subToolBar = null;

    /**
     * Receives messages through handleMessage(message, flag) and server status codes through
     * showError.
     */
    private SolvemexHandler messageHandler = new SolvemexHandler(MainActivity.this);

    /**
     * Set by the first back press that is not used up by a fragment. clearBackPressed resets it.
     */
    private boolean backPressedOnce = false;


    /****************************/
    /* Activity lifecycle 시작 */
    /****************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalStore.getInstance(this);
        setContentView(R.layout.activity_main);
        // Fills the @BindView fields through MainActivity_ViewBinding. It must come after
        // setContentView because the views are looked up in the inflated layout.
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // The defaults -1 and 0 are the "nothing pending" values tested in the rest of the class.
        pendingRoomSeq = intent.getLongExtra("kr.co.solvemex.messenger.roomseq", -1);
        pendingMessageSeq = intent.getLongExtra("kr.co.solvemex.messenger.messageno", 0);

        // findFragmentById returns null when a frame holds no fragment. The null checks in
        // setChildView and in the listener cover that case.
        contactFragment = (ContactFragment) getSupportFragmentManager().findFragmentById(R.id.contact_list_frame);
        roomListFragment = (RoomListFragment) getSupportFragmentManager().findFragmentById(R.id.room_list_frame);
        noteListFragment = (NoteListFragment) getSupportFragmentManager().findFragmentById(R.id.note_list_frame);
        moreFragment = (MoreFragment) getSupportFragmentManager().findFragmentById(R.id.more_frame);

        // Stays hidden until showSubToolBar is called. Both of its buttons act like the hardware
        // back key.
        subToolBar.setVisibility(View.GONE);
        subToolBar.findViewById(R.id.back_btn).setOnClickListener(this);
        subToolBar.findViewById(R.id.exit_btn).setOnClickListener(this);

        contactListTabBtn.setOnClickListener(this);
        roomListTabBtn.setOnClickListener(this);
        noteListTabBtn.setOnClickListener(this);
        noteTabBtn.setOnClickListener(this);

        // Created once, so that the second back press can cancel the same toast the first press
        // showed.
        exitToast = Toast.makeText(this, getResources().getString(R.string.toast_exit), Toast.LENGTH_SHORT);

        // The first fetch of the security policy; BaseActivity.onStart fetches it again on a
        // return from the background.
        networkController.getMemoInfo(securityPolicyListener);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate and onStart. selectPendingChildView returns 3 after opening a
        // pending room, otherwise 2, which shows the contacts tab.
        setChildView(selectPendingChildView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the activity is resumed, and removed again in onPause.
        webSocketController.addListener(notificationListener3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (roomListFragment != null) {
            // Called only when the room list fragment exists.
            roomListFragment.finishLoading();
        }
        webSocketController.removeListener(notificationListener3);
        BaseActivity.clearProfileImageUrls();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pendingRoomSeq = intent.getLongExtra("kr.co.solvemex.messenger.roomseq", -1);
        pendingMessageSeq = intent.getLongExtra("kr.co.solvemex.messenger.messageno", 0);
        // An intent that carries neither extra leaves the current screen unchanged.
        if (pendingRoomSeq == -1 && pendingMessageSeq == 0) {
            return;
        }

        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Walks the fragments from last to first. Any fragment that is not one of the four tab
        // fragments is popped inclusively by a back-stack name equal to its class name. Entries
        // with no such name are left in place.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            String fragmentName = fragments.get(i).getClass().getName();
            if (fragmentName.equals(ContactFragment.class.getName()) ||
                    fragmentName.equals(RoomListFragment.class.getName()) ||
                    fragmentName.equals(NoteListFragment.class.getName()) ||
                    fragmentName.equals(MoreFragment.class.getName())) {
                ;
            } else {
                getSupportFragmentManager().popBackStack(fragmentName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
        getSupportFragmentManager().beginTransaction().commitAllowingStateLoss();

        // A pending room takes precedence over a pending note. Here the room is only opened, and
        // the tab selection stays as it is.
        if (pendingRoomSeq > -1) {
            selectPendingChildView();
        } else if (pendingMessageSeq > 0) {
            // The note list reloads first; a MainActivityRunnable with code 0 then runs 500 ms
            // later.
            noteListFragment.reloadWithCount();
            new Handler().postDelayed(new MainActivityRunnable(this, 0), 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webSocketController != null) {
            webSocketController.disconnect();
        }
        // Clears the shared RoomList singleton, so rooms are loaded again the next time the
        // activity is created.
        RoomList.getInstance().clear();

        contactFragment = null;
        roomListFragment = null;

        // 임시파일 삭제
        Context context = getBaseContext();
        try {
            // getExternalCacheDir can return null when external storage is unavailable. The
            // resulting exception is caught below along with any other failure.
            File cacheDir = new File(context.getExternalCacheDir().getAbsolutePath());
            File[] files = cacheDir.listFiles();
            // listFiles returns null when the path is not a directory or cannot be read.
            if (cacheDir.exists() && files != null) {
                for (File _file : files) {
                    // Only plain files whose names contain "solvemex_shared_" are deleted.
                    // Directories and other cache files stay.
                    if (_file.getName().contains("solvemex_shared_")) {
                        if (_file.isFile()) {
                            _file.delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resets the main layout to full width, aligned left with no margin, before passing the
        // change on. The cast requires the layout's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMainLayout.getLayoutParams();
        layoutParams.leftMargin = 0;
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.LEFT;

        mMainLayout.setLayoutParams(layoutParams);
        mMainLayout.requestLayout();

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns the child id to show. With no room pending it returns 2. For example, with
     * pendingRoomSeq 42 and no room 42 in RoomList, a Room holding only seq 42 is added, opened in
     * the room list, the pending value is reset to -1, and 3 is returned.
     */
    private int selectPendingChildView() {
        if (pendingRoomSeq == -1) {
            return 2;
        }
        Room room = RoomList.getInstance().getRoom(pendingRoomSeq);
        if (room == null) {
            room = new Room();
            room.setRoomSeq(pendingRoomSeq);

            RoomList.getInstance().addOrUpdateRoom(room);
        }

        roomListFragment.openChatRoom(room);
        pendingRoomSeq = -1;
        return 3;
    }

    @Override
    public void onClick(View v) {
        // Each tab id maps to child ids 2 to 5. The sub-toolbar's exit and back buttons both go
        // through onBackPressed.
        switch (v.getId()) {
            case R.id.contact_list_tab:
                setChildView(2);
                break;
            case R.id.room_list_tab:
                setChildView(3);
                break;
            case R.id.note_list_tab:
                setChildView(4);
                break;
            case R.id.note_tab:
                setChildView(5);
                break;
            case R.id.exit_btn:
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the sub-fragment container holds a fragment, super.onBackPressed pops it. If a
        // PrefsFragment is then on top, the sub-toolbar title is set back to the settings title.
        if (getSupportFragmentManager().findFragmentById(R.id.sub_fragment_stack_container) != null) {
            super.onBackPressed();
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.sub_fragment_stack_container);
            if (fragment != null) {
                TextView titleTextView = subToolBar.findViewById(R.id.barTitleText);
                if (fragment instanceof PrefsFragment) {
                    titleTextView.setText(R.string.prefs_menu_settings);
                }
            }
            return;
        }

        boolean isSearchVisible = false;
        // Closing a search or a selection on the current tab uses up the press and leaves
        // backPressedOnce unchanged. The more tab, 5, has no such step.
        switch (childViewId) {
            case 2:
                if (contactFragment.isSearching()) {
                    contactFragment.clearSearch();
                    return;
                }
                break;
            case 3:
                isSearchVisible = roomListFragment.isSearchVisible();
                if (isSearchVisible) {
                    roomListFragment.resetSearchView();
                    return;
                }
                break;
            case 4:
                isSearchVisible = noteListFragment.isSearchVisible();
                if (isSearchVisible) {
                    noteListFragment.resetSearch();
                    return;
                }
                if (noteListFragment.isCheckVisible()) {
                    noteListFragment.clearSelection();

                    return;
                }
        }
        // Second press: cancel the toast, save preferences, disconnect and finish. First press:
        // set the flag, show the toast and post a MainActivityRunnable with code 1 after 2000 ms.
        if (backPressedOnce) {
            exitToast.cancel();
            if (account != null) {
                account.savePreferences(this);
            }
            if (webSocketController != null) {
                webSocketController.disconnect();
            }

            finish();
        } else {
            backPressedOnce = true;
            exitToast.show();

            new Handler().postDelayed(new MainActivityRunnable(this, 1), 2000);
        }
    }


    /**
     * Assigned in onCreate and used by onBackPressed.
     */
    private Toast exitToast;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fetches the account again if the field is null, before the result is handled.
        if (account == null) {
            account = Account.getInstance(this);
        }

        // Only RESULT_OK is handled. Request code 1 registers the listener and passes the "result"
        // string extra to socketTaskManager.createRoom. Other request codes are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                webSocketController.addListener(notificationListener3);
                String msg = data.getStringExtra("result");
                socketTaskManager.createRoom(msg);
                break;
        }

    }

    /****************************/
    /* Activity lifecycle 종료 */
    /****************************/

    /****************************************************/
    /* NotificationListener및 Handler closures 시작 */
    /****************************************************/

    public NotificationListener notificationListener3 = new NotificationListener() {
        @Override
        public void onMessageDeleted(long roomSeq, long msgSeq, String message) {
            // A deletion matters here only when the deleted message is the room's latest one,
            // msgSeq equal to room.getMsgSeq(). In that case a Message holding the replacement
            // text and the room's date and time is passed to the handler with the flag set to
            // true.
            Room room = RoomList.getInstance().getRoom(roomSeq);
            if (room == null) {
                return;
            }
            if (msgSeq != room.getMsgSeq()) {
                return;
            }

            Message msg = new Message();
            msg.setRoomSeq(roomSeq);
            msg.setMessage(message);
            msg.setDate(room.getDate());
            msg.setTime(room.getTime());

            messageHandler.handleMessage(msg, true);

            // messageBoxHandler may be null; a refresh is scheduled only when it exists.
            if (roomListFragment.messageBoxHandler != null) {
                roomListFragment.messageBoxHandler.scheduleRefresh();
            }
        }

        @Override
        public void onMessageArrived(Message message) {
            RoomList roomList = RoomList.getInstance();
            if (roomList != null) {
                long roomSeq = message.getRoomSeq();
                // A message for an unknown room reloads the whole room list instead of handling
                // the message.
                if (!roomList.containsRoom(roomSeq)) {
                    roomListFragment.loadRooms();
                } else {
                    messageHandler.handleMessage(message, message.isOwner());
                }

                if (roomListFragment.messageBoxHandler != null) {
                    roomListFragment.messageBoxHandler.scheduleRefresh();
                }
            }
        }


        @Override
        public void onRoomCreated(long roomSeq) {
            // Acts only when the contacts or rooms tab is current. An unknown room is first added
            // as a locked placeholder, then opened through the contact fragment.
            if (childViewId != 2 && childViewId != 3) {
                return;
            }
            RoomList roomList = RoomList.getInstance();
            if (roomList != null) {
                if (!roomList.containsRoom(roomSeq)) {
                    Room room = new Room();
                    room.setRoomSeq(roomSeq);
                    room.setLock(true);

                    roomList.addOrUpdateRoom(room);
                }
            }

            contactFragment.openChatRoom(roomSeq);
        }

        @Override
        public void onProfileImageChanged(long userSeq, String photoUrl) {
            if (contactFragment != null) {
                contactFragment.applyUserProfile(userSeq, photoUrl);
            }

            if (moreFragment != null) {
                // Only a change to the current user's own picture refreshes the more tab.
                if (userSeq == account.getUserSeq()) {
                    moreFragment.refreshProfileImage();
                }
            }

            if (roomListFragment != null) {
                roomListFragment.updateRoomPhoto(userSeq, photoUrl);
            }
        }

        @Override
        public void onUserStatusChanged(long userSeq, String status) {
            if (contactFragment != null) {
                contactFragment.updateOnlineStatus(userSeq, status);
            }
        }

        @Override
        public void onUserStatusesLoaded() {
            if (contactFragment != null) {
                contactFragment.refreshTree();
            }
        }

        @Override
        public void onUserLeft(long roomSeq) {
            if (roomListFragment != null) {
                roomListFragment.removeRoom(roomSeq);
            }
        }

        @Override
        public void onRoomsLoaded(Room[] rooms) {
            if (roomListFragment != null) {
                roomListFragment.updateRooms(rooms);
            }
        }

        @Override
        public void onTodayMessageChanged(long userSeq, String todayMessage) {
            if (contactFragment != null) {
                contactFragment.applyTodayMessage(userSeq, todayMessage);
            }
        }

        @Override
        public void onSessionRejected() {
            refreshUi();
        }

        @Override
        public void onSessionAccepted() {
            // The room list is requested here only in debug mode.
            if (SolvemexApp.isDebugMode()) {
                SolvemexApp.doNothing();
                webSocketController.requestRoomList();
            }
        }

        @Override
        public void onStatusChanged(int serverCode) {
            // Every code is passed to showError. Code 21 additionally runs a MainUpdateRunnable
            // with code 0.
            messageHandler.showError(serverCode);

            if (serverCode == 21) {
                runOnUiThread(new MainUpdateRunnable(MainActivity.this, 0));
            }
        }

        @Override
        public void onAlarmNotified() {
            // runOnUiThread runs the runnable at once when already on the main thread, and posts
            // it otherwise.
            MainUpdateRunnable runnable = new MainUpdateRunnable(MainActivity.this, 1);

            runOnUiThread(runnable);
        }

        @Override
        public void onMobileReceiveChanged(boolean enabled) {
            // The switch is updated only when a SettingAlarmFragment is on top of the sub-fragment
            // stack.
            Fragment settingFragment = getSupportFragmentManager().findFragmentById(R.id.sub_fragment_stack_container);
            if (settingFragment != null) {
                if (settingFragment instanceof SettingAlarmFragment) {
                    // The flag is the reply's receive == "enabled"; the switch takes "off".
                    ((SettingAlarmFragment) settingFragment).setMobileAlarmSwitch(!enabled);
                }
            }
        }
    };

    /**
     * The delayed message from setMessageBadge switches to the rooms tab unless that tab is
     * already current.
     */
    Handler roomTabHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (childViewId != 3) {
                setChildView(3);
            }
        }
    };

    /****************************************************/
    /* NotificationListener및 Handler closures 종료 */
    /****************************************************/

    /*************************************/
    /* Child Listeners 관련 함수들 시작 */
    /*************************************/

    public void setShowPosition(boolean showPosition) {
        // Forwarded only when the contact fragment exists.
        if (contactFragment != null) {
            contactFragment.setShowPosition(showPosition);
        }
    }

    public void setShowProfile(boolean showProfile) {
        if (contactFragment != null) {
            contactFragment.setShowProfile(showProfile);
        }

    }

    /**
     * Does nothing when the requested child is already current. Otherwise it hides all four
     * fragments and shows the requested one; child 5 also refreshes the profile image. An id
     * outside 2 to 5 leaves every fragment hidden and is still recorded.
     */
    public void setChildView(int whichChild) {
        if (childViewId == whichChild) {
            return;
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        contactListTabBtn.setSelected(whichChild == 2);
        roomListTabBtn.setSelected(whichChild == 3);
        noteListTabBtn.setSelected(whichChild == 4);
        noteTabBtn.setSelected(whichChild == 5);

        if (contactFragment != null) {
            transaction.hide(contactFragment);
        }

        if (roomListFragment != null) {
            transaction.hide(roomListFragment);
        }

        if (noteListFragment != null) {
            transaction.hide(noteListFragment);
        }

        if (moreFragment != null) {
            transaction.hide(moreFragment);
        }

        switch (whichChild) {
            case 2:
                if (contactFragment != null) {
                    transaction.show(contactFragment);
                }
                break;
            case 3:
                if (roomListFragment != null) {
                    transaction.show(roomListFragment);
                }
                break;
            case 4:
                if (noteListFragment != null) {
                    transaction.show(noteListFragment);
                }
                break;
            case 5:
                if (moreFragment != null) {
                    transaction.show(moreFragment);
                }
                if (moreFragment != null) {
                    moreFragment.refreshProfileImage();
                }
                break;
            default:
                break;
        }

        transaction.commit();
        // onBackPressed, onRoomCreated and roomTabHandler read this value.
        childViewId = whichChild;
    }

    /**
     * The two toolbars are shown one at a time; each method shows one and hides the other.
     */
    public void showMainToolBar() {
        mainToolBar.setVisibility(View.VISIBLE);
        subToolBar.setVisibility(View.GONE);
    }

    public void showSubToolBar() {
        mainToolBar.setVisibility(View.GONE);
        subToolBar.setVisibility(View.VISIBLE);
    }

    public void openNoteList() {
        // Refreshes the unread count, then opens a pending note in the same way showPendingNote
        // does.
        noteListFragment.refreshUnreadCount();
        if (pendingMessageSeq != 0) {
            setChildView(4);
            noteListFragment.openNoteByNo(pendingMessageSeq);
            pendingMessageSeq = 0;
        }
    }

    public void setMessageBadge(int count) {
        if (roomListBadge == null) {
            return;
        }
        // The display is capped at 99, so a count of 150 shows "99". The tag is set only on the
        // first call, so an automatic switch happens at most once per badge view. If the first
        // count is 0, the tag becomes 0 and no switch is ever scheduled; if it is above 0, the
        // rooms tab is selected 500 ms later.
        count = count > 99 ? 99 : count;
        roomListBadge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        roomListBadge.setText(String.valueOf(count));

        if (roomListBadge.getTag() != null) {
            return;
        }
        roomListBadge.setTag(Integer.valueOf(count));
        if (count > 0) {
            roomTabHandler.sendEmptyMessageDelayed(0, 500);
        }
    }

    public void setNoteBadge(int count) {
        if (noteListBadge == null) {
            return;
        }
        // The tag keeps the raw count, for example 150, while the badge shows 99. A negative count
        // displays as a hidden 0.
        noteListBadge.setTag(Integer.valueOf(count));

        count = count > 99 ? 99 : count;
        count = count < 1 ? 0 : count;
        noteListBadge.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
        noteListBadge.setText(String.valueOf(count));
    }

    /**
     * Returns the raw count stored by setNoteBadge, or 0 when no count has been set yet.
     */
    public int getNoteBadgeCount() {
        if (noteListBadge != null && noteListBadge.getTag() != null) {
            return (int) noteListBadge.getTag();
        }
        return 0;
    }

    /*************************************/
    /* Child Listeners 관련 함수들 종료 */
    /*************************************/

}
