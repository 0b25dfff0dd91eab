/*
 * Receives text, one file or several files shared from another app and lets the user pick contacts
 * or existing rooms to send them to. A single target opens the chat screen with the shared data as
 * extras, and the chat screen sends it. Several targets are served here: rooms are created (one
 * per contact, or one group room) or room info is requested, and each room's user list, arriving
 * through the socket listener, triggers sendMessages for that room. Text goes out through the
 * socket task manager and files through MessageFileUploader, while totalCount and doneCount drive
 * a progress dialog that ends in a completion dialog. roomHasOthers, written from background
 * threads, records per room whether another active member exists, and that flag travels with every
 * send.
 */
package kr.co.solvemex.messenger.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.solvemex.android.common.FileUtils;
import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.SolvemexApp;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.chat.MessageFileUploader;
import kr.co.solvemex.messenger.chat.NotificationListener;
import kr.co.solvemex.messenger.controller.WebSocketController;
import kr.co.solvemex.messenger.custom.NonScrollViewPager;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.fragments.ContactFragment;
import kr.co.solvemex.messenger.fragments.RoomListFragment;
import kr.co.solvemex.messenger.models.AttachInfo;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.RoomList;
import kr.co.solvemex.messenger.models.User;
import kr.co.solvemex.messenger.repository.RepositoryContainer;
import kr.co.solvemex.messenger.room_database.entities.UserEntity;
import kr.co.solvemex.messenger.treeview.LeafNode;
import kr.co.solvemex.messenger.treeview.Node;
import kr.co.solvemex.messenger.utils.SolvemexDateFormat;
import kr.co.solvemex.messenger.utils.SocketTaskManager;
import kr.co.solvemex.messenger.utils.Utility;

/**
 * The activity is its own click listener for the back and confirm buttons. Page 0 of the pager is
 * the contact tree and page 1 is the room list.
 */
public class ShareDataActivity extends FragmentActivity implements View.OnClickListener {

    @BindView(R.id.title)
    TextView titleTextView;
    @BindView(R.id.backBtn)
    View backBtn;
    @BindView(R.id.chat_layout)
    View chatLayout;
    @BindView(R.id.chat_icon)
    View chatIcon;
    @BindView(R.id.chat_text)
    View chatText;
    @BindView(R.id.friend_layout)
    View friendLayout;
    @BindView(R.id.friend_icon)
    View friendIcon;
    @BindView(R.id.friend_text)
    View friendText;
    @BindView(R.id.confirm_btn)
    View confirmBtn;
    @BindView(R.id.view_pager)
    NonScrollViewPager viewPager;

    /**
     * Set only for a text/plain ACTION_SEND. When non-null, sendMessages sends text and ignores
     * every file field.
     */
    private String sharedText;
    /**
     * The single Uri from ACTION_SEND. It is cleared in onCreate when it resolves inside this
     * app's data directory, so nothing is shared.
     */
    private Uri sharedUri;
    private ArrayList<CharSequence> sharedUris;
    /**
     * Filled by resolveSharedFiles only for a content Uri that has no file path. Such entries are
     * read through the content resolver, not as files.
     */
    private ArrayList<Uri> fileUris;
    /**
     * Built by resolveSharedFiles; sendFileMessages opens each entry with java.io.File.
     */
    private ArrayList<String> filePaths; // 공유할 파일 경로
    /**
     * Built in onCreate with the shared data as extras. openChatRoom adds the room number and
     * starts it.
     */
    private Intent chatIntent;

    private LocalStore localStore;
    private WebSocketController webSocketController;
    private PagerAdapter pagerAdapter;

    /**
     * Set only by the contact tab's confirm. onRoomCreated ignores created rooms while it is null.
     */
    List<Node> selectedNodes;
    /**
     * Set by RoomCreateTask when the room name carries the "||" separator and creation gave a
     * number above -1. It makes onRoomCreated enter the room even though several contacts are
     * selected.
     */
    private boolean multiRoomCreated = false;

    /**
     * Room number mapped to whether the room holds another active member. It is written on pool
     * threads by RoomCreateTask and onUsersLoaded, so it needs a concurrent map.
     */
    ConcurrentHashMap<Long, Boolean> roomHasOthers;

    private ProgressDialog progressDialog;
    /**
     * Number of sends expected in a batch. Each upload completion and each message-written
     * callback adds one to doneCount, and equality closes the progress dialog.
     */
    private int totalCount = 0;
    private int doneCount = 0;

    Account account;
    private SocketTaskManager socketTaskManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_data_main);
        ButterKnife.bind(this);

        Window window = ShareDataActivity.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(ShareDataActivity.this, R.color.colorPrimary));

        //systemUI에 대한 레이아웃 처리
        View decorView = window.getDecorView();
        BaseActivity.setSystemUiLayout(decorView);

        webSocketController = WebSocketController.getInstance(this);
        socketTaskManager = new SocketTaskManager(webSocketController);

        localStore = LocalStore.getInstance(this);

        chatIntent = new Intent(this, ChatActivity.class);

        account = Account.getInstance(this);
        // A missing device id is treated as an expired session, so the screen closes before any
        // view is wired.
        if (account.getDeviceId() == null) {
            Toast.makeText(this, R.string.session_expired_message, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // 외부 저장소 읽기 권한 요청
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is not checked later. onRequestPermissionsResult reacts to any
                // denied result.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            }

            titleTextView.setText(R.string.send_data);
            backBtn.setOnClickListener(this);
            confirmBtn.setOnClickListener(this);

            // The contact tab starts selected, matching the pager's first page.
            friendLayout.setSelected(true);
            friendIcon.setSelected(true);
            friendText.setSelected(true);

            roomHasOthers = new ConcurrentHashMap<>();

            pagerAdapter = new PagerAdapter(getSupportFragmentManager());

            // Swiping is turned off, so pages change only through the tab clicks in onClick.
            viewPager.setPagingEnabled(false);
            viewPager.setAdapter(pagerAdapter);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // getItem returns the adapter's cached fragment, so this clears the selection
                    // on the instance being shown. Confirm stays disabled until
                    // setConfirmEnable(true) is called.
                    Fragment fragment = pagerAdapter.getItem(i);
                    if (fragment instanceof RoomListFragment) {
                        ((RoomListFragment) fragment).clearSelection();
                    } else if (fragment instanceof ContactFragment) {
                        ((ContactFragment) fragment).clearSelection();
                    }
                    confirmBtn.setEnabled(false);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });


            Intent intent = getIntent();
            String action = intent.getAction();
            String type = intent.getType();

            // Only ACTION_SEND and ACTION_SEND_MULTIPLE with a MIME type are read. Any other
            // intent leaves every shared field null, so a confirm sends nothing.
            if (Intent.ACTION_SEND.equals(action) && type != null) {        // 외부앱에서 하나의 파일을 공유할 때
                if ("text/plain".equals(type)) {  // 텍스트 타입 공유

                    sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);  //external data(selected text)

                    // Empty text is not put on the chat intent, but it stays in sharedText and
                    // still takes the text branch of sendMessages.
                    if (sharedText != null && sharedText.length() > 0) {
                        chatIntent.putExtra("CHAT_SHARED_TEXT", sharedText);
                    }
                } else {    // 파일 공유

                    sharedUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);    //external data(selected image, video or audio)

                    if (sharedUri != null && sharedUri.toString().length() > 0) {

                        String filePath = FileUtils.getPath(getBaseContext(), sharedUri);
                        // A file inside this app's own data directory is dropped by clearing the
                        // Uri. The chat intent then carries no file.
                        if (isInAppDataDir(filePath)) {
                            sharedUri = null;
                        } else {
                            sharedUris = new ArrayList<>();
                            // The list holds the path string from FileUtils.getPath, not the Uri
                            // string. resolveSharedFiles takes these items as paths.
                            sharedUris.add(filePath);

                            chatIntent.putCharSequenceArrayListExtra("CHAT_SHARED_FILE_URI_LIST", sharedUris);
                        }
                    }
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {    // 외부앱에서 여러개의 파일을 공유할 때

                // Each Uri is turned into a file path. Paths that cannot be resolved or that point
                // into the app data directory are skipped, so the list can end up empty.
                ArrayList<Uri> sharedUriArrayList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM); //external data(array of image, video or audio)

                if (sharedUriArrayList != null && sharedUriArrayList.size() > 0) {

                    sharedUris = new ArrayList<>();

                    for (Uri uri : sharedUriArrayList) {
                        String filePath = FileUtils.getPath(getBaseContext(), uri);
                        if (filePath == null || isInAppDataDir(filePath)) {
                            continue;
                        }
                        sharedUris.add(filePath);
                    }

                    // The list goes on the chat intent even if every entry was skipped.
                    chatIntent.putCharSequenceArrayListExtra("CHAT_SHARED_FILE_URI_LIST", sharedUris);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Set when the single selected contact is the logged-in account itself.
        boolean isSelf;
        switch (view.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.friend_layout:
                // 연락처 탭 선택
                if (viewPager.getCurrentItem() == 0) {
                    return;
                }
                friendLayout.setSelected(true);
                friendIcon.setSelected(true);
                friendText.setSelected(true);
                chatLayout.setSelected(false);
                chatIcon.setSelected(false);
                chatText.setSelected(false);
                viewPager.setCurrentItem(0);
                break;
            case R.id.chat_layout:
                // 채팅방 탭 선택
                if (viewPager.getCurrentItem() == 1) {
                    return;
                }
                chatLayout.setSelected(true);
                chatIcon.setSelected(true);
                chatText.setSelected(true);
                friendLayout.setSelected(false);
                friendIcon.setSelected(false);
                friendText.setSelected(false);
                viewPager.setCurrentItem(1);
                break;
            case R.id.confirm_btn:

                int currentItem = viewPager.getCurrentItem();
                if (currentItem == 0) {

                    //선택된 연락처들에 대해 메시지 전송 처리함.
                    ContactFragment put = (ContactFragment) pagerAdapter.getItem(currentItem);
                    selectedNodes = put.getSelectedNodes();

                    // One contact opens a room directly. Several contacts go through the dialog,
                    // which either creates a room per contact or one group room.
                    if (selectedNodes.size() == 1) {  //단일 사용자일경우

                        LeafNode leafNode = (LeafNode) selectedNodes.get(0);
                        isSelf = leafNode.getUserId().longValue() == account.getUserSeq();

                        // A share to oneself goes to the existing memo room if there is one.
                        // Otherwise a room is created with the isSelf flag, which RoomCreateTask
                        // receives as its multi-room flag.
                        if (isSelf) {
                            Room room = localStore.getMemoRoom();
                            if (room != null) {
                                openChatRoom(room.getRoomSeq());
                                break;
                            }
                        }
                        // Room name in the form "Name <id>", for example "Kim <42>".
                        String message = leafNode.getName() + " <" + leafNode.getUserId() + ">";
                        createRoomAndShare(message, "DEFAULT".equals(leafNode.type), isSelf);

                    } else {  //다수의 사용자를 선택한 경우

                        // resolveSharedFiles runs before the choice, because shareToEachNode sizes
                        // its progress from filePaths.
                        resolveSharedFiles();   //선택된 파일들의 URI를 추출

                        new AlertDialog.Builder(this)
                                .setItems(R.array.array_share_options, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        switch (i) {
                                            // Option index 0 sends to each contact in its own
                                            // room. Option 1 builds one room holding all of them.
                                            case 0:
                                                shareToEachNode(ShareDataActivity.this, selectedNodes);
                                                break;
                                            case 1:
                                                shareToGroupNode(ShareDataActivity.this, selectedNodes);
                                                break;
                                        }
                                    }
                                }).create().show();
                    }

                } else if (currentItem == 1) {

                    HashMap<Long, Room> selectedRooms;
                    RoomListFragment roomListFragment = (RoomListFragment) pagerAdapter.getItem(currentItem);
                    selectedRooms = roomListFragment.getSelectedRooms();

                    // totalCount starts as the number of selected rooms and is scaled by the file
                    // count before sending. Each room gets its users requested, and
                    // onUsersLoaded then sends to it.
                    totalCount = selectedRooms.size();
                    doneCount = 0;

                    // One room is entered directly, and the chat screen sends the shared data from
                    // its intent extras.
                    if (selectedRooms.size() == 1) {    // 단일 룸 선택 시 바로 입장

                        Long roomSeq = selectedRooms.keySet().iterator().next();
                        openChatRoom(selectedRooms.get(roomSeq).getRoomSeq());

                    } else {
                        resolveSharedFiles();
                        if (sharedText == null && filePaths != null) {
                            // For files, each file in each room counts once. For example, 3 rooms
                            // and 2 files give 6.
                            totalCount *= filePaths.size();
                        }
                        // The dialog is shown before any request goes out, so the callbacks that
                        // advance it find progressDialog set.
                        showProgressDialog();

                        for (long roomSeq : selectedRooms.keySet()) {
                            // No message is sent here. The room's user list answers through
                            // onUsersLoaded, which computes roomHasOthers and then sends.
                            socketTaskManager.requestRoomInfo(roomSeq);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listener callbacks are received only while the screen is in the foreground.
        webSocketController.removeListener(notificationListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webSocketController.addListener(notificationListener);
    }

    private NotificationListener notificationListener = new NotificationListener() {

        @Override
        public void onSessionRejected() {
            // The session was turned down: the dialog's button closes this screen.
            runOnUiThread(new UiUpdateRunnable(3, ShareDataActivity.this));
        }

        @Override
        public void onStatusChanged(final int errorCode) {

            // With no network, only a toast is shown and the error code is not examined.
            if (!SolvemexApp.isNetworkAvailable(getApplicationContext())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ShareDataActivity.this, R.string.no_connection, Toast.LENGTH_LONG).show();
                    }
                });
                return;
            }

            switch (errorCode) {
                // Code 16 is answered with the maximum-users message dialog. Other codes are
                // ignored.
                case 16:
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utility.showMessageResDialog(ShareDataActivity.this, R.string.max_user_message, null);
                        }
                    });
                    break;
            }
        }

        @Override
        public void onRoomsLoaded(Room[] rooms) {
            // The room-list fragment from the adapter cache gets the rooms even when its page is
            // not shown.
            RoomListFragment put = (RoomListFragment) pagerAdapter.getItem(1);
            if (put != null) {
                put.updateRooms(rooms);
            }
        }

        @Override
        public void onUsersLoaded(long roomSeq, User[] users, Map<Long, Long> readSequences) {
            // Runs on a pool thread because the user repository query should not block the
            // listener's thread.
            AsyncTask.execute(() -> {
                Map<Long, User> userMap = new HashMap<>();

                for (User user : users) {
                    userMap.put(user.getUserSeq(), user);
                }

                boolean hasOthers = false;
                // Only users already stored locally are checked. A member with no stored entry
                // cannot make hasOthers true.
                List<UserEntity> all = RepositoryContainer.getInstance().getUserRepository().getUsers(userMap.keySet());

                for (UserEntity user : all) {
                    // A member counts when it is not the account user, has not left or withdrawn,
                    // and has the DEFAULT or BUDDY add type (case ignored).
                    if (user.userId != account.getUserSeq() && !userMap.get(user.userId).isBreakAway() && !userMap.get(user.userId).isWithdrawal()
                            && ("DEFAULT".equalsIgnoreCase(user.addType) || "BUDDY".equalsIgnoreCase(user.addType))) {
                        hasOthers = true;
                        break;
                    }
                }

                // The flag is stored before sending, so sendMessages and uploadMessageFile read it
                // for this room.
                roomHasOthers.put(roomSeq, hasOthers);
                ShareDataActivity.sendMessages(ShareDataActivity.this, roomSeq);
            });
        }

        @Override
        public void onRoomCreated(long roomSeq) {

            // A null list means the room tab flow, which does not create rooms, so nothing is done
            // here.
            if (selectedNodes == null) {
                return;
            }

            //새 룸을 목록에 반영함.
            RoomList roomList = RoomList.getInstance();
            Room room;
            // A locked placeholder room with only its number is added when the room list does not
            // hold it yet.
            if (roomList != null && !roomList.containsRoom(roomSeq)) {
                room = new Room();
                room.setRoomSeq(roomSeq);
                room.setLock(true);
                roomList.addOrUpdateRoom(room);
            }

            //선택된 사용자가 하나이거나 다중 룸이 생성된 경우 룸으로 이동.
            if (selectedNodes.size() == 1 || multiRoomCreated) {
                openChatRoom(roomSeq);
            }
        }

        @Override
        public void onMessageWritten(final long tempSeq, Message message, String resultCode) {

            // doneCount is changed only on the UI thread, both here and in the uploader's
            // onPostExecute, so the two counting paths do not race.
            ShareDataActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without a progress dialog no batch is running, so the written message is not
                    // counted.
                    if (progressDialog == null) {
                        return;
                    }
                    progressDialog.setProgress(++doneCount);

                    if (doneCount == totalCount) {
                        progressDialog.dismiss();

                        new AlertDialog.Builder(ShareDataActivity.this)
                                .setMessage(R.string.share_message_complete)
                                .setCancelable(false)
                                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Confirming the completion dialog returns to the main
                                        // screen with room -1, then closes this screen.
                                        MainActivity.startWithRoom(ShareDataActivity.this, -1, 0);
                                        finish();
                                    }
                                }).create().show();
                    }
                }
            });
        }

        @Override
        public void onUserStatusesLoaded() {
            ContactFragment put = (ContactFragment) pagerAdapter.getItem(0);
            if (put != null) {
                put.refreshTree();
            }
        }
    };

    /**
     * Each fragment is created once and cached, so the activity's casts and calls reach the same
     * instances the pager shows. Positions other than 0 and 1 give null.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        private ContactFragment contactFragment;
        private RoomListFragment roomListFragment;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (contactFragment == null) {
                        contactFragment = new ContactFragment();
                    }
                    return contactFragment;
                case 1:
                    if (roomListFragment == null) {
                        roomListFragment = new RoomListFragment();
                    }
                    return roomListFragment;
            }
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Creates one room on a pool thread through the blocking createRoom call. The room's later
     * user list drives the send.
     */
    private class RoomCreateTask extends AsyncTask {

        private boolean hasUsers;
        /**
         * Holds the third argument of createRoomAndShare. When true, the room is created with an
         * empty name and type "M".
         */
        private boolean isMultiRoom = false;

        RoomCreateTask(boolean hasUsers, boolean isMulti) {
            this.hasUsers = hasUsers;
            this.isMultiRoom = isMulti;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The caller passes a single String[] as the varargs array, so params is that array.
            String[] strings = (String[]) params;
            // Example: for "Kim <42>" with the flag false, the name is "Kim <42>" and the type is
            // "N".
            String roomName = (isMultiRoom || strings == null || strings.length <= 0) ? "" : strings[0];
            String roomType = (isMultiRoom) ? "M" : "N";

            long roomSeq = webSocketController.createRoom(roomName, roomType);
            // The flag is stored under whatever number createRoom returns, so it is read later
            // when this room's sends look up hasOthers.
            roomHasOthers.put(roomSeq, hasUsers);

            // Only the group name built by shareToGroupNode contains "||", so only that path can
            // set multiRoomCreated.
            if (roomName.contains("||")) {
                multiRoomCreated = roomSeq > -1;
            }
            return null;
        }
    }

    /**
     * Room creation runs on the thread pool executor rather than the serial AsyncTask executor, so
     * rooms made one per contact are created in parallel.
     */
    private void createRoomAndShare(String roomName, boolean hasUsers, boolean isMultiRoom) {

        new RoomCreateTask(hasUsers, isMultiRoom).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{roomName});
    }

    private void openChatRoom(long seq) {
        // MainActivity 위에 채팅방을 쌓아 바로 입장
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(new Intent(this, MainActivity.class));

        chatIntent.putExtra("kr.co.solvemex.messenger.roomseq", seq);

        stackBuilder.addNextIntent(chatIntent);
        startActivities(stackBuilder.getIntents());
        // The chat room sends the shared data, so the room info that follows a room creation must
        // not make this screen send it too.
        webSocketController.removeListener(notificationListener);
        finish();
    }

    private void resolveSharedFiles() {

        // A single shared Uri is re-parsed and resolved again. Only a content Uri with no path
        // goes to fileUris, and every other case puts the resolved path (which may be null) into
        // filePaths.
        if (sharedUri != null) {
            Uri returnUri = Uri.parse(sharedUri.toString());
            String path = FileUtils.getPath(this, returnUri);

            if (path == null && returnUri.getScheme().equalsIgnoreCase("content")) {
                fileUris = new ArrayList<>();
                fileUris.add(returnUri);
            } else {
                filePaths = new ArrayList<>();
                filePaths.add(path);
            }

        } else if (sharedUris != null) {

            // Paths are appended to filePaths, which is created on first use. Entries inside the
            // app data directory are skipped again.
            for (CharSequence item : sharedUris) {
                String fromFilePath = item.toString();

                if (isInAppDataDir(fromFilePath)) {
                    continue;
                }

                if (filePaths == null) {
                    filePaths = new ArrayList<>();
                }
                filePaths.add(fromFilePath);
            }
        }
    }

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved first. Example:
     * "<dataDir>/files/a.txt" is inside, while "<dataDir>2/a.txt" is not, because a separator is
     * added before the prefix test.
     */
    private boolean isInAppDataDir(String path) {
        if (path == null) {
            // A null path is treated as outside the data directory.
            return false;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String canonical = new File(path).getCanonicalPath();
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // A path that cannot be canonicalized is treated as inside, so callers skip it.
            return true;
        }
    }

    /**
     * Static and called with the activity from onUsersLoaded's pool thread. It sends the shared
     * text, else the content Uris, else the resolved file paths to one room.
     */
    static void sendMessages(ShareDataActivity activity, long roomSeq) {

        if (activity.sharedText != null) {

            Date now = new Date();

            Message message = new Message();

            // Room -1 is not set on the text message, which leaves the Message default in place.
            if (roomSeq != -1) {
                message.setRoomSeq(roomSeq);
            }
            message.setMessage(activity.sharedText);
            message.setOwner(true);
            message.setName(activity.account.getName());
            message.setState(Message.State.MSG_ING);
            message.setDate(SolvemexDateFormat.format(now, "yyyy-MM-dd"));
            message.setTime(SolvemexDateFormat.format(now, "HH:mm:ss"));
            message.setMsgSeq(Utility.generateTimestampId());
            message.setUserSeq(activity.account.getUserSeq());

            boolean hasOthers = false;
            // A room with no recorded flag is sent as having no other members.
            if (activity.roomHasOthers.containsKey(roomSeq)) {
                hasOthers = activity.roomHasOthers.get(roomSeq);
            }

            activity.socketTaskManager.writeRoomMessage(message, hasOthers);

        } else if (activity.sharedUri != null) {
            if (activity.fileUris != null && activity.fileUris.size() > 0) {

                for (Uri uri : activity.fileUris) {
                    String filename = null;
                    long fileSize = 0;
                    // Display name and size come from the content provider, since these Uris have
                    // no file path.
                    Cursor cursor = activity.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                filename = cursor.getString(0);
                                fileSize = cursor.getInt(1);
                            }
                        } catch (Exception e) {
                            // A cursor read error stops the whole remaining file loop, not just
                            // this Uri.
                            e.printStackTrace();
                            return;
                        } finally {
                            cursor.close();
                        }
                    }

                    // A zero size, also the result when the provider row was missing, shows the
                    // not-found toast and stops sending the rest.
                    if (fileSize == 0) {
                        activity.runOnUiThread(() -> Toast.makeText(activity, R.string.file_not_found, Toast.LENGTH_SHORT).show());
                        return;
                    }

                    // Case-insensitive extension match. "Photo.JPG" gives "I", "doc.pdf" gives
                    // "N", and a bare ".png" gives "N" because .+ needs at least one character
                    // before the dot.
                    boolean isImage = filename.matches("(?i).+(\\.jpg$|\\.jpeg$|\\.png$|\\.gif$|\\.bmp$)");

                    Date now = new Date();

                    Message message = new Message();
                    message.setRoomSeq(roomSeq);
                    message.setMessage(filename);
                    message.setOwner(true);
                    message.setName(activity.account.getName());
                    message.setState(Message.State.MSG_ING);
                    message.setDate(SolvemexDateFormat.format(now, "yyyy-MM-dd"));
                    message.setTime(SolvemexDateFormat.format(now, "HH:mm:ss"));
                    message.setMsgSeq(Utility.generateTimestampId());
                    message.setFileType(isImage ? "I" : "N");   // I : 이미지, N : NOT IMAGE
                    message.setAttachType("F"); //파일

                    // The attachment carries the content Uri rather than a file path, so the
                    // uploader reads it through the resolver.
                    AttachInfo attachInfo = new AttachInfo(null, message.getMessage(), 0, uri);
                    message.setAttachInfo(attachInfo);

                    activity.uploadMessageFile(message);
                }

            } else if (activity.filePaths != null && activity.filePaths.size() > 0) {
                activity.sendFileMessages(roomSeq);
            }

        } else if (activity.sharedUris != null && activity.filePaths != null) {
            activity.sendFileMessages(roomSeq);
        }
    }

    private void sendFileMessages(long roomSeq) {
        // Each path becomes one upload to the same room, and each upload is counted once in the
        // progress.
        for (String item : filePaths) {
            File file = new File(item);

            // The first missing file shows a toast and ends the loop, so later files in the list
            // are not sent.
            if (!file.exists()) {
                runOnUiThread(() -> Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show());
                return;
            }

            // The name after the last slash. For example, "/storage/emulated/0/Download/a.pdf"
            // gives "a.pdf".
            String filename = item.substring(item.lastIndexOf("/") + 1);

            boolean isImage = filename.matches("(?i).+(\\.jpg$|\\.jpeg$|\\.png$|\\.gif$|\\.bmp$)");

            Date now = new Date();

            Message message = new Message();
            message.setRoomSeq(roomSeq);
            message.setMessage(filename);
            message.setOwner(true);
            message.setName(account.getName());
            message.setState(Message.State.MSG_ING);
            message.setDate(SolvemexDateFormat.format(now, "yyyy-MM-dd"));
            message.setTime(SolvemexDateFormat.format(now, "HH:mm:ss"));
            message.setMsgSeq(Utility.generateTimestampId());
            message.setFileType(isImage ? "I" : "N");   // I : 이미지, N : NOT IMAGE
            message.setAttachType("F"); //파일

            AttachInfo attachInfo = new AttachInfo(null, message.getMessage(), 0, item);
            message.setAttachInfo(attachInfo);

            uploadMessageFile(message);
        }
    }

    static void shareToEachNode(ShareDataActivity activity, List<Node> nodes) {

        // Progress is counted per contact and shared file. Each contact gets its own room.
        activity.totalCount = nodes.size() * (activity.sharedText == null && activity.filePaths != null ? activity.filePaths.size() : 1);
        activity.doneCount = 0;
        activity.showProgressDialog();

        for (Node targetNode : nodes) {
            LeafNode leafNode = (LeafNode) targetNode;
            boolean hasUsers = "DEFAULT".equals(leafNode.type);
            // The third argument is true when this contact is the account user, which gives that
            // room an empty name and type "M".
            activity.createRoomAndShare(leafNode.getName() + " <" + leafNode.getUserId() + ">", hasUsers,
                    activity.account != null && targetNode.getUserId().equals(activity.account.getUserSeq()));
        }
    }

    static void shareToGroupNode(ShareDataActivity activity, List<Node> nodes) {

        StringBuilder nodeListBuilder = new StringBuilder();
        LeafNode leafNode;
        boolean hasUsers = false;

        // The whole list is walked under a lock on it before the single room request goes out.
        synchronized (nodes) {
            for (Node targetNode : nodes) {
                leafNode = (LeafNode) targetNode;
                nodeListBuilder.append(leafNode.getName());
                nodeListBuilder.append(" <");
                nodeListBuilder.append(leafNode.getUserId());
                // Every entry ends in "||", for example "Kim <42>||Lee <7>||". RoomCreateTask
                // checks this separator to set multiRoomCreated.
                nodeListBuilder.append(">||");

                // The group counts as having others if any selected contact has the DEFAULT type.
                if (!hasUsers) {
                    hasUsers = "DEFAULT".equals(leafNode.type);
                }
            }

            activity.createRoomAndShare(nodeListBuilder.toString(), hasUsers, false);
        }
    }

    /**
     * Public so the tab fragments can turn the confirm button on and off as their selection
     * changes.
     */
    public void setConfirmEnable(boolean enable) {
        confirmBtn.setEnabled(enable);
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Dialog);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(getString(R.string.dialog_msg_sharing));
        progressDialog.setCancelable(false);
        // totalCount must be set before this call, because the maximum is read once here.
        progressDialog.setMax(totalCount);
        progressDialog.setProgress(doneCount);
        progressDialog.show();
    }

    //첨부 파일을 업로드하고 완료 시 진행률을 갱신
    private void uploadMessageFile(Message msg) {

        boolean hasOthers = false;
        // A room with no recorded flag uploads as having no other members.
        if (roomHasOthers.containsKey(msg.getRoomSeq())) {
            hasOthers = roomHasOthers.get(msg.getRoomSeq());
        }

        new MessageFileUploader(this, msg, account.getUserSeq(), hasOthers, account.getSocketId()) {

            @Override
            protected void onPostExecute(String o) {
                super.onPostExecute(o);
                if (progressDialog != null) {
                    progressDialog.setProgress(++doneCount);

                    if (doneCount == totalCount) {
                        progressDialog.dismiss();

                        new AlertDialog.Builder(ShareDataActivity.this)
                                .setMessage(R.string.share_message_complete)
                                .setCancelable(false)
                                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        MainActivity.startWithRoom(ShareDataActivity.this, -1, 0);
                                        finish();
                                    }
                                }).create().show();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as from a cancelled request, is treated as a denial.
        if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            String permissionMessage = getString(R.string.permission_str_storage);
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.permission_msg_guide, permissionMessage))
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // OK opens this app's system settings page so storage access can be
                            // granted, and No closes the share screen.
                            Intent permissionIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    .setData(Uri.parse("package:" + getPackageName()));
                            startActivity(permissionIntent);
                        }
                    }).setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).setCancelable(false).create().show();
        }
    }
}
