/*
 * The chat screen for one room: it shows the room's messages through a ChatView wrapped around the
 * list, sends typed text, emoticons and file attachments, and runs an in-room message search. Each
 * outgoing message is built locally with a timestamp id and the MSG_ING state, put on the list
 * through MessageListHandler, then sent by RoomWriteTask over the web socket or by
 * MessageFileUploader for files, whose results switch it to complete or failed. Search asks the
 * network controller for matching message sequence numbers, keeps them in searchResultSeqs with
 * searchIndex as the cursor, and asks the socket task manager to load the page around each hit.
 * Before leaving for a picker or sub-screen, scheduleUpdateSeq records the last shown sequence so
 * onResume reloads from it; attachment sends wait for a ready socket and a zero lastMsgSeq,
 * retrying every 500 ms.
 */
package kr.co.solvemex.messenger.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nineoldandroids.view.animation.AnimatorProxy;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.SolvemexApp;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.chat.LoadImageTask;
import kr.co.solvemex.messenger.chat.MessageFileUploader;
import kr.co.solvemex.messenger.chat.NotificationListener;
import kr.co.solvemex.messenger.chat.view.ActionClickListener;
import kr.co.solvemex.messenger.chat.view.ChatView;
import kr.co.solvemex.messenger.chat.view.UserListView;
import kr.co.solvemex.messenger.custom.EmoticonPopupWindow;
import kr.co.solvemex.messenger.custom.GifEmoticonView;
import kr.co.solvemex.messenger.custom.HorizontalListView;
import kr.co.solvemex.messenger.custom.MenuPopupWindow;
import kr.co.solvemex.messenger.custom.MonitoringEditText;
import kr.co.solvemex.messenger.database.LocalStore;
import kr.co.solvemex.messenger.fragments.ChangeNameFragment;
import kr.co.solvemex.messenger.fragments.CreateFaceChatFragment;
import kr.co.solvemex.messenger.models.AttachInfo;
import kr.co.solvemex.messenger.models.EmoticonItem;
import kr.co.solvemex.messenger.models.Message;
import kr.co.solvemex.messenger.models.OnlineUserInfo;
import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.models.RoomList;
import kr.co.solvemex.messenger.models.User;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.utils.SolvemexDateFormat;
import kr.co.solvemex.messenger.utils.SoftKeyboardWatcher;
import kr.co.solvemex.messenger.utils.Utility;

import app.listeners.ActivityClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 대화를 하는 화면, 일반 채팅한 내용을 현재 대화창에서 반영하는 역할을 한다.
 */
public class ChatActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnTouchListener, MenuPopupWindow.MenuItemClickListener,
        View.OnClickListener, AbsListView.OnScrollListener,
        SoftKeyboardWatcher.SoftKeyboardStateListener, ChatView.OnMessageListViewListener {
    public static final int NONE = 0;
    /**
     * Root layout: the SoftKeyboardWatcher measures the keyboard from it, and the emoticon and
     * menu popups are anchored to it.
     */
    @BindView(R.id.parent_layout)
    public View mParentLayout;
    /**
     * Built in onCreate once the list is bound; it holds the shown messages in messages and the
     * seqToMessage map, which search and reload code clear together before each new page.
     */
    ChatView chatView = null;
    /**
     * The input box; dispatchTouchEvent shrinks it to its collapsed height when a touch lands
     * outside the input wrapper while it has focus.
     */
    @BindView(R.id.input_edittext)
    MonitoringEditText mEditView;
    @BindView(R.id.input_wrapper)
    ViewGroup mInputWrapper;
    @BindView(R.id.send)
    View mSendBtn;
    @BindView(R.id.attachment_btn)
    ImageButton attachmentBtn;
    @BindView(R.id.emoticon_btn)
    ImageButton mEmoticonBtn;
    /**
     * Preview of a chosen emoticon; its tag holds the EmoticonItem, and a non-null tag makes
     * sendInputText prefix that emoticon's code to the next message.
     */
    @BindView(R.id.content_emoticon)
    ViewGroup contentEmoticonLayout;
    @BindView(R.id.gif_emoticon)
    GifEmoticonView gifEmoticonView;
    @BindView(R.id.content_emoticon_cancel)
    Button contentEmoticonCancel;
    @BindView(R.id.absenceTextView)
    TextView absenceTextView;
    /**
     * Toggled between VISIBLE and INVISIBLE, never GONE, by the inUserCount click handler, which
     * tests for INVISIBLE to decide which way to flip.
     */
    @BindView(R.id.userListLayout)
    LinearLayout userListLayout;
    /**
     * The banner for messages below the visible area; tapping it scrolls to the bottom, and it is
     * hidden after sending or once scrolling reaches the end.
     */
    @BindView(R.id.recentMessageLayout)
    View recentMessageLayout;
    @BindView(R.id.inputArea)
    View inputArea;
    @BindView(R.id.horizontalListView)
    HorizontalListView horizontalListView;
    @BindView(R.id.inUserCount)
    TextView inUserCount;
    /**
     * Carries the same count text as inUserCount; its measured width is what updateInUserCount
     * subtracts when limiting the room subject's width.
     */
    @BindView(R.id.inUserCountTempView)
    TextView inUserCountTempView;
    @BindView(R.id.roomSubject)
    TextView roomSubject;
    @BindView(R.id.chatView)
    ListView listView;
    @BindView(R.id.notConnectedNetworkView)
    View notConnectedNetworkView;

    // For Search Bar
    @BindView(R.id.searchLayout)
    View searchLayout;
    @BindView(R.id.search_edit)
    EditText searchEdit;
    @BindView(R.id.search_clear_btn)
    View searchClearBtn;
    /**
     * Shown while a search has no hits yet, behind the search bar.
     */
    @BindView(R.id.searchListBackgroundView)
    View searchListBackgroundView;
    @BindView(R.id.search_next_btn)
    View searchNextBtn;
    @BindView(R.id.search_prev_btn)
    View searchPrevBtn;
    @BindView(R.id.search_count_text)
    TextView searchCountText;

    /**
     * Spacer sized to the keyboard height; it is shown under the emoticon popup when the keyboard
     * is closed, so the list is pushed up as if the keyboard were open.
     */
    @BindView(R.id.mEmoticonFooterView)
    View mEmoticonFooterView;


    /**
     * Every method on this handler posts its work to the UI thread, so background tasks and socket
     * callbacks may call it directly.
     */
    MessageListHandler messageHandler = new MessageListHandler();
    /**
     * -1 means no room was given; sendTextMessage leaves the message's room unset in that case.
     */
    long roomSeq = -1;
    /**
     * Passed unchanged to the web socket write and to each MessageFileUploader.
     */
    boolean uploadFlag = false;
    /**
     * Set when a loaded page may have older messages above it; onScrollStateChanged consumes it
     * once when the list rests at the top.
     */
    boolean needLoadOlder = false;
    /**
     * Set when a page loaded during search may have newer messages below it; consumed once when
     * the list rests at the bottom while searching.
     */
    boolean needLoadNewer = false;
    /**
     * Content URIs waiting to be attached; sendFileUris drains the list, and a cancelled picker or
     * a third failed retry empties it.
     */
    ArrayList<Uri> fileUris;
    /**
     * File-system paths waiting to be attached, usually from the image picker; drained by
     * sendFilePaths.
     */
    ArrayList<String> filePaths;
    /**
     * Last accepted keyboard height in pixels (always above 100), mirrored into the account so it
     * survives restarts and sizes the emoticon popup before the keyboard is first shown.
     */
    private int keyboardHeight;
    private LayoutInflater inflater;
    private EmoticonPopupWindow emoticonPopup;
    /**
     * Counts finished uploads of the current batch; when it equals uploadingMessages.size() the
     * batch is over and both are reset.
     */
    private int uploadCompletedCount = 0;
    /**
     * Attachment messages started by the current batch; while it is non-empty the attach button
     * stays unclickable.
     */
    private ArrayList uploadingMessages;
    /**
     * Pivot of the last older-page request; a new request is sent only for a message older than
     * it, so one scroll does not ask twice for the same page.
     */
    private Message oldestLoadedMessage = null;
    /**
     * Pivot of the last newer-page request during search, used the same way as oldestLoadedMessage
     * but toward the bottom.
     */
    Message newestLoadedMessage = null;
    /**
     * Set by updateSeqRunnable; makes the next onResume reload from lastMsgSeq instead of asking
     * for room info.
     */
    private boolean pendingReload = false;
    /**
     * Sequence of the newest shown message when the screen was left for a picker; non-zero holds
     * attachment sends back and routes them through the retry path.
     */
    long lastMsgSeq = 0;

    RoomList roomList = null;
    /**
     * Keyword of the current search; it can arrive with the launching intent and is cleared by
     * clearSearchState.
     */
    String searchKeyword = null;
    /**
     * Message to land on when the screen is opened from a search hit; handleSearchResult uses it
     * to choose the first searchIndex.
     */
    private long focusMessageSeq = 0;
    /**
     * Sequence numbers of hits in reverse of the server's order for each page, with later pages
     * prepended; index 0 is the end that further fetches extend, and its value is the startSeq of
     * the next request.
     */
    ArrayList searchResultSeqs;
    /**
     * Position in searchResultSeqs of the hit being shown; -1 means no hit has been chosen.
     */
    int searchIndex = -1;
    /**
     * Server-side hit count, read only from the first page (startSeq 0); comparing it with
     * searchResultSeqs.size() tells whether more hits can be fetched.
     */
    int searchTotalCount = 0;
    boolean scrollPending = false;
    /**
     * Becomes true once any non-system message passes through addMessageToList.
     */
    boolean hasUserMessage = false;

    /**
     * Built in onCreate from buildMenuItems; each item id is handled by onMenuItemClick.
     */
    MenuPopupWindow menuPopup;
    /**
     * Text shared into the chat from another app; read only on a fresh launch without intent data.
     */
    String sharedText = null;
    /**
     * The intent's data URI as a string, when the screen was started with one.
     */
    String sharedUriString = null;
    /**
     * File URIs shared in from another app; read only on a fresh launch without intent data.
     */
    ArrayList<CharSequence> sharedFileUris = null;

    /**
     * Dialog shown while a search request runs; cleared to null once dismissed in either callback.
     */
    private ProgressDialog progressDialog;

    private SoftKeyboardWatcher keyboardWatcher;

    private CreateFaceChatFragment faceChatFragment;

    private ChangeNameFragment changeNameFragment;

    /** The chat screen's socket listener, registered while the screen is in front. */
    final ChatListener chatListener = new ChatListener(this);

    /**
     * Adds a message to the list only when it belongs to this room; other notification data is
     * ignored.
     */
    NotificationListener notificationListener2 = new NotificationListener() {
        public void onNotificationReceived(int type, Object data) {
            if (data instanceof Message) {
                final Message message = (Message) data;
                if (message.getRoomSeq() == roomSeq) {
                    messageHandler.addMessageToList(message);
                }
            }
        }
    };

    /**
     * Created on the thread that builds the activity, so scheduleUpdateSeq runs its runnable on
     * the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Marks a reload as pending and records the newest shown sequence into lastMsgSeq; with an
     * empty list pendingReload is still set but lastMsgSeq stays 0, so onResume reloads from 0 and
     * attachment sends are not held back.
     */
    private Runnable updateSeqRunnable = new Runnable() {
        @Override
        public void run() {
            pendingReload = true;
            lastMsgSeq = 0;
            int count = chatView.getMessageCount();
            if (chatView.messages == null || chatView.messages.size() < 1) {
                return;
            }
            if (count > 0) {
                lastMsgSeq = chatView.messages.get(count - 1).getMsgSeq();
            }
        }
    };

    /**
     * Number of failed send checks since the last picker result; retryAttach gives up when it
     * reaches 3.
     */
    private int retryCount = 0;
    /**
     * Absolute path of the photo the camera was asked to write; saved across recreation and
     * deleted once the upload batch ends or the capture is cancelled.
     */
    private String cameraImagePath;
    private Handler retryHandler = new Handler();
    // sends the pending attachments once the socket is ready, otherwise retries
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            // All three socket conditions and a zero lastMsgSeq must hold; paths take priority, so
            // when both lists hold items only the paths are sent on this pass.
            if (webSocketController.isConnected() && account.getSocketId() != null
                    && account.getSocketId().length() > 0 && lastMsgSeq == 0) {
                if (filePaths.size() > 0) {
                    sendFilePaths();
                } else if (fileUris.size() > 0) {
                    sendFileUris();
                }
            } else {
                // Starting from retryCount 0, three failing runs bring it to 3, so retryAttach
                // then stops with a toast instead of posting again.
                retryCount++;
                retryAttach();
            }
        }
    };

    /**
     * Drops any chosen emoticon and re-evaluates the send button, which is enabled only for input
     * that is not blank after trimming.
     */
    private void resetInputState() {
        contentEmoticonLayout.setTag(null);
        contentEmoticonLayout.setVisibility(View.GONE);
        gifEmoticonView.setImageDrawable(null);
        mSendBtn.setEnabled(mEditView.getText().toString().trim().length() > 0);
    }

    /**
     * Heights of 100 px or less are ignored, so a closed or barely measured keyboard never
     * overwrites the stored value; work is done only when the height changes.
     */
    private void applyKeyboardHeight(int keyboardHeight) {
        if (keyboardHeight <= 100) {
            return;
        }
        if (this.keyboardHeight != keyboardHeight) {
            this.keyboardHeight = keyboardHeight;
            account.setKeyboardHeight(this, keyboardHeight);
            // The emoticon popup is created lazily here, only when the emoticon button is visible,
            // with the keyboard height as its height so it takes the keyboard's place; an open
            // popup is resized instead.
            if (emoticonPopup == null) {
                if (mEmoticonBtn.getVisibility() == View.VISIBLE) {
                    emoticonPopup = new EmoticonPopupWindow(this, getLayoutInflater().inflate(R.layout.emoticon_popup, null),
                            this.keyboardHeight, mEditView, contentEmoticonLayout, mSendBtn);
                    emoticonPopup.setOnDismissListener(new DismissEmoticonListener(this));
                }
            } else if (emoticonPopup.isShowing()) {
                emoticonPopup.updateLayout(this.keyboardHeight);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.keyboardHeight);
            mEmoticonFooterView.setLayoutParams(params);
        }
    }

    /**
     * Leaves search mode and reloads the room from its newest messages: clearSearchState runs
     * before setSearchString, so the highlight keyword passed is null.
     */
    final void exitSearch() {
        searchEdit.setText(null);
        searchLayout.setVisibility(View.GONE);
        searchListBackgroundView.setVisibility(View.GONE);
        inputArea.setVisibility(View.VISIBLE);
        clearSearchState();
        chatView.setSearchString(searchKeyword);
        chatView.setFocusSearchStringSeq(0);
        // The list is emptied so the page fetched by markRoomRead replaces the search page rather
        // than merging with it; transcript mode is restored first so new messages follow the
        // bottom again.
        chatView.seqToMessage.clear();
        chatView.messages.clear();
        chatView.notifyDataChanged();
        chatView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
        socketTaskManager.markRoomRead(0, roomSeq, true, 0);
    }

    /**
     * Item ids 1 to 6 match the cases of onMenuItemClick; a missing room yields an empty menu, and
     * id 0 (search) is never added here because search has its own toolbar button.
     */
    final ArrayList<MenuPopupWindow.MenuItem> buildMenuItems() {
        Room room = roomList.getRoom(roomSeq);
        ArrayList<MenuPopupWindow.MenuItem> menuItemList = new ArrayList<>();
        if (room == null) {
            return menuItemList;
        }
        // Rooms with outside buddies enabled get invite, subject change and leave only for room
        // type "N", and face chat only when the room is not the user's own; otherwise just
        // favorite, notify and leave are offered.
        if (room.isEnableOutBuddy()) {
            if (room.getRoomType().equals("N")) {
                menuItemList.add(new MenuPopupWindow.MenuItem(1, R.string.invite));
                menuItemList.add(new MenuPopupWindow.MenuItem(2, R.string.change_subject));
            }
            if (!room.isMyRoom()) {
                menuItemList.add(new MenuPopupWindow.MenuItem(3, R.string.create_facechat));
            }
            menuItemList.add(new MenuPopupWindow.MenuItem(4, room.isFavorite() ? R.string.favorites_off : R.string.favorites_on));
            menuItemList.add(new MenuPopupWindow.MenuItem(6, room.isNotify() ? R.string.notification_off : R.string.notification_on));
            if (room.getRoomType().equals("N")) {
                menuItemList.add(new MenuPopupWindow.MenuItem(5, R.string.escape));
            }
        } else {
            menuItemList.add(new MenuPopupWindow.MenuItem(4, room.isFavorite() ? R.string.favorites_off : R.string.favorites_on));
            menuItemList.add(new MenuPopupWindow.MenuItem(6, room.isNotify() ? R.string.notification_off : R.string.notification_on));
            menuItemList.add(new MenuPopupWindow.MenuItem(5, R.string.escape));
        }
        return menuItemList;
    }

    /**
     * Hides the change-name fragment with a fade, closing the keyboard first; onCreate uses it to
     * start with the fragment hidden and onBackPressed to close it.
     */
    final void replaceWithNameFragment() {
        Utility.hideKeyboard(this, mEditView);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.hide(changeNameFragment);
        ft.commit();
    }

    /**
     * Closes the emoticon popup if open and the attachment menu.
     */
    private void hidePopups() {
        if (emoticonPopup != null && emoticonPopup.isShowing()) {
            emoticonPopup.dismiss();
        }

        hideAttachLayout();
    }

    /**
     * Switches the screen into search mode: transcript mode is disabled first so arriving messages
     * do not pull the list away from a hit.
     */
    final void startSearch(String searchString) {
        chatView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        hidePopups();
        resetInputState();

        inputArea.setVisibility(View.GONE);
        searchListBackgroundView.setVisibility(View.VISIBLE);
        searchLayout.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        // With no keyword the keyboard opens for typing; with one the box is filled and the cursor
        // put at its end, but the search itself only runs from the keyboard's action key.
        if (searchString == null || searchString.length() < 1) {
            Utility.showKeyboard(this, searchEdit);
        } else {
            searchEdit.setText(searchString);
            searchEdit.setSelection(searchString.length());
        }
    }

    /**
     * Images are decoded off the UI thread at half the screen size before their message is added;
     * other files get their message at once.
     */
    private void prepareAttachment(AttachInfo attachInfo) {
        hideAttachLayout();
        // Case-insensitive match on the ending, with at least one character before the extension:
        // "Photo.JPG" is an image, "a.jpg.txt" and a bare ".png" are not.
        boolean isImage = attachInfo.getFileName()
                .matches("(?i).+(\\.jpg$|\\.jpeg$|\\.png$|\\.gif$|\\.bmp$)");
        if (isImage) {
            DisplayMetrics m = getResources().getDisplayMetrics();
            LoadImageTask imageTask = new LoadImageTask(
                    new LoadImageTask.LoadBitmapListener() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            attachInfo.setBitmap(bitmap);
                            addAttachmentMessage(attachInfo.getFileName(), attachInfo, isImage);
                        }
                    }, m.widthPixels / 2, m.heightPixels / 2);
            imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new String[]{attachInfo.getFilePath()});
        } else {
            addAttachmentMessage(attachInfo.getFileName(), attachInfo, false);
        }
    }

    /**
     * Adds an outgoing file message and starts its upload; the timestamp id is temporary and
     * uploadAttachment replaces it with the server's sequence on success.
     */
    private void addAttachmentMessage(String attachFileName, AttachInfo attachInfo, boolean isImage) {
        Date now = new Date();
        Message message = new Message();
        message.setRoomSeq(roomSeq);
        message.setMessage(attachFileName);
        message.setOwner(true);
        message.setName(this.account.getName());
        message.setState(Message.State.MSG_ING);
        message.setDate(SolvemexDateFormat.format(now, "yyyy-MM-dd"));
        message.setTime(SolvemexDateFormat.format(now, "HH:mm:ss"));
        message.setMsgSeq(Utility.generateTimestampId());
        // "I" marks an image and "N" any other file; the attach type "F" marks a file message.
        String fileType = isImage ? "I" : "N";
        message.setFileType(fileType);
        message.setAttachType("F");
        message.setAttachInfo(attachInfo);

        messageHandler.addMessageToList(message);
        uploadAttachment(message);
        // Joining the batch list is what lets uploadAttachment count this upload; the attach
        // button stays locked until the whole batch reports back.
        uploadingMessages.add(message);
        attachmentBtn.setClickable(false);
    }

    /**
     * Sends the typed text, prefixed by the chosen emoticon's code when one is set: with code C
     * and text "hi" the message is "#EMOJIC;hi", and an emoticon with no text is sent alone.
     */
    final void sendInputText() {
        String inputText = mEditView.getText().toString().trim();
        if (contentEmoticonLayout.getTag() != null) {
            EmoticonItem emoticonItem = (EmoticonItem) contentEmoticonLayout.getTag();
            inputText = String.format("%s%s", String.format("#EMOJI%s;", emoticonItem.getCode()), inputText);
            // The emoticon is recorded as recently used only when it was picked from a tab other
            // than the first.
            if (emoticonPopup != null && emoticonPopup.getSelectedTabIndex() != 0) {
                emoticonPopup.addRecentEmoticon(emoticonItem);
            }
        }
        // Blank input without an emoticon sends nothing; over 5000 characters, prefix included,
        // shows a toast and keeps the input so it can be shortened.
        if (inputText.length() == 0) return;
        if (inputText.length() > 5000) {
            Toast.makeText(this, R.string.msg_max_length, Toast.LENGTH_LONG).show();
            return;
        }
        sendTextMessage(inputText);
        mEditView.setText(null);
        resetInputState();
        recentMessageLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the message immediately in the sending state, then hands the socket write to
     * RoomWriteTask on the thread pool, which marks it failed if the write is refused.
     */
    final void sendTextMessage(String msg) {
        Date now = new Date();
        Message message = new Message();
        if (roomSeq != -1) {
            message.setRoomSeq(roomSeq);
        }
        message.setMessage(msg);
        message.setOwner(true);
        message.setName(account.getName());
        message.setState(Message.State.MSG_ING);
        message.setDate(SolvemexDateFormat.format(now, "yyyy-MM-dd"));
        message.setTime(SolvemexDateFormat.format(now, "HH:mm:ss"));
        message.setMsgSeq(Utility.generateTimestampId());
        message.setUserSeq(this.account.getUserSeq());
        messageHandler.addMessageToList(message);
        new RoomWriteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Message[]{message});
    }

    /**
     * Resets every piece of search state, including both page pivots, so the next page requests
     * are not suppressed by pivots from an earlier search.
     */
    final void clearSearchState() {
        searchNextBtn.setEnabled(false);
        searchPrevBtn.setEnabled(false);
        searchCountText.setVisibility(View.GONE);
        searchCountText.setText(null);
        searchIndex = -1;
        focusMessageSeq = 0;
        searchKeyword = null;
        searchTotalCount = 0;
        if (searchResultSeqs != null)
            searchResultSeqs.clear();
        searchResultSeqs = null;
        oldestLoadedMessage = null;
        newestLoadedMessage = null;
    }

    /**
     * Asks the server for hits of a keyword, behind a non-cancelable progress dialog; a different
     * keyword than the current one starts over from a clean state.
     */
    final void requestSearch(String keyword) {
        progressDialog = new ProgressDialog(ChatActivity.this, android.R.style.Theme_DeviceDefault_Dialog);
        progressDialog.setMessage(getString(R.string.msg_processing));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setOnDismissListener(getNavigator());
        addDialog(progressDialog, true);

        Room room = roomList.getRoom(roomSeq);
        if (searchKeyword != null && !searchKeyword.equals(keyword)) {
            clearSearchState();
        }
        searchKeyword = keyword;
        // startSeq 0 requests the first page, which also carries the total; afterwards it is the
        // hit at index 0, so the next request continues past the hits already held.
        final long startSeq = (searchResultSeqs == null || searchResultSeqs.size() <= 0) ? 0
                : ((Long) searchResultSeqs.get(0)).longValue();
        // The search is bounded by the room's first message id, or by the oldest shown message
        // when the room reports 0.
        long endSeq = room.getFirstMsgUid();
        if (endSeq == 0 && chatView.getMessageCount() > 0) {
            endSeq = (chatView.messages.get(0)).getMsgSeq();
        }

        networkController.searchRoomMessages(keyword, roomSeq, startSeq, endSeq, false, new WebService.SolvemexNetworkListener() {
            @Override
            public void onSuccess(String data) {
                handleSearchResult(ChatActivity.this, data, startSeq);
            }

            @Override
            public void onError(int code, String message) {
                if (dismissDialog(progressDialog)) {
                    progressDialog = null;
                }
                Utility.showOkDialog(ChatActivity.this, message, null);
            }
        });
    }

    /**
     * Queues every pending path as an attachment; a null or missing file ends the whole pass with
     * a toast, leaving earlier files already queued and the list not cleared.
     */
    final void sendFilePaths() {
        if (account == null) {
            account = Account.getInstance(this);
        }

        for (String filePath : filePaths) {
            if (filePath == null) {
                Toast.makeText(ChatActivity.this, R.string.attach_file_notfound,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            File file = new File(filePath);
            if (!file.exists()) {
                Toast.makeText(ChatActivity.this, R.string.attach_file_notfound,
                        Toast.LENGTH_SHORT).show();
                return;
            }
            // The attachment's name is the text after the last '/': "/sdcard/DCIM/a.jpg" gives
            // "a.jpg".
            String attachFileName = filePath.substring(filePath
                    .lastIndexOf("/") + 1);
            long attachSeq = 0;
            AttachInfo attachInfo = new AttachInfo(null, attachFileName,
                    attachSeq, filePath);
            prepareAttachment(attachInfo);
        }
        // When something started uploading, an open attachment menu is closed by replaying the
        // attach button click, which toggles it.
        if (uploadingMessages.size() > 0) {
            if (findViewById(R.id.attach_menu_layout).getVisibility() == View.VISIBLE) {
                onClick(attachmentBtn);
            }
            attachmentBtn.setClickable(false);
        }
        filePaths.clear();
    }

    /**
     * At the third failure the pending URIs are dropped and the camera file deleted; otherwise the
     * send check runs again in 500 ms.
     */
    private void retryAttach() {
        if (retryCount == 3) {
            Toast.makeText(this, R.string.send_attach_fail, Toast.LENGTH_SHORT).show();
            fileUris.clear();
            if (cameraImagePath != null) {
                File file = new File(cameraImagePath);
                if (file.exists()) file.delete();

                if (filePaths.contains(cameraImagePath)) {
                    filePaths.remove(cameraImagePath);
                }
                cameraImagePath = null;
            }
            return;
        }
        retryHandler.postDelayed(retryRunnable, 500L);
    }

    /**
     * Queues every pending content URI, reading the display name and size from its provider;
     * unlike sendFilePaths, an unreadable or zero-size entry is skipped and the rest still go.
     */
    final void sendFileUris() {
        if (account == null) {
            account = Account.getInstance(this);
        }

        for (Uri fileUri : fileUris) {
            long attachSize = 0;
            String[] projection = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
            String attachFileName = null;
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(fileUri, projection, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        attachFileName = cursor.getString(0);
                        attachSize = cursor.getInt(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                } finally {
                    cursor.close();
                }
            }
            // A size of 0 also covers a null cursor or an empty row, so any URI whose size cannot
            // be read is reported as not found.
            if (attachSize == 0) {
                Toast.makeText(ChatActivity.this, R.string.attach_file_notfound,
                        Toast.LENGTH_SHORT).show();
                continue;
            }
            long attachSeq = 0;
            AttachInfo attachInfo = new AttachInfo(null, attachFileName,
                    attachSeq, fileUri);
            prepareAttachment(attachInfo);
        }
        if (uploadingMessages.size() > 0) {
            if (findViewById(R.id.attach_menu_layout).getVisibility() == View.VISIBLE) {
                onClick(attachmentBtn);
            }
            attachmentBtn.setClickable(false);
        }
        fileUris.clear();
    }

    /**
     * Shows how many users are in the room next to its subject: only rooms with more than two
     * users or group rooms get a count, so a two-person chat shows no badge.
     */
    final void updateInUserCount() {
        if (roomList.containsRoom(roomSeq)) {
            Room room = roomList.getRoom(roomSeq);
            AsyncTask.execute(new UiUpdateRunnable2(2, this, room));
        }
        Room room = roomList.getRoom(roomSeq);
        int inUserNum = 0;
        if (room != null && !room.isEmpty()) {
            final int allUserNum = room.getAllUser().length;
            if (allUserNum > 2 || room.isGroupRoom()) {
                inUserNum = room.getInUserNum();
            }
        }

        inUserCount.setVisibility(inUserNum > 0 ? View.VISIBLE : View.GONE);
        inUserCount.setText(String.valueOf(inUserNum));
        inUserCountTempView.setText(String.valueOf(inUserNum));
        if (inUserNum > 0) {
            // After the next layout, the subject's maximum width is set to its parent's width
            // minus the count view's width and twice its left margin, then the listener removes
            // itself so this runs once per update.
            inUserCount.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int parentWidth = ((ViewGroup) roomSubject.getParent()).getWidth();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) inUserCountTempView.getLayoutParams();
                    roomSubject.setMaxWidth(parentWidth - inUserCountTempView.getWidth() - layoutParams.leftMargin - layoutParams.leftMargin);
                    inUserCount.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    /**
     * Closes the attachment menu and resets its button icon to the closed state.
     */
    private void hideAttachLayout() {
        findViewById(R.id.attach_menu_layout).setVisibility(View.GONE);
        attachmentBtn.setImageResource(R.drawable.ic_keyboard_add_off);
    }

    /**
     * Starts the camera writing into a new file under external storage; permission request 11
     * comes back through onPermissionGranted, and the result arrives as activity request 12.
     */
    private void openCamera() {
        if (!Utility.requestStoragePermission(this, Manifest.permission.CAMERA, getString(R.string.msg_request_camera_permission), 11)) {
            return;
        }
        Date now = new Date();
        String dateString = SolvemexDateFormat.format(now, "yyyyMMdd_HHmmss");
        String fileName = "IMG_".concat(dateString).concat(".jpg");
        // The photo is written to DCIM/Solvemex on external storage as "IMG_yyyyMMdd_HHmmss.jpg".
        String imagePath = Environment.getExternalStorageDirectory() + "/DCIM/Solvemex";
        File file = new File(imagePath);
        boolean success = true;
        // mkdir creates only the last directory, so a missing DCIM parent makes success false and
        // the camera is not started.
        if (!file.exists())
            success = file.mkdir();

        if (success) {
            File photoFile = new File(imagePath, fileName);
            cameraImagePath = photoFile.getAbsolutePath();
            Uri photoUri = FileProvider.getUriForFile(this, "kr.co.solvemex.messenger.provider", photoFile);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            intent.putExtra("output", photoUri);
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 12);
            } else {
                Toast.makeText(this, this.getString(R.string.dp_no_camera), Toast.LENGTH_SHORT).show();
            }
            // Recorded before leaving so onResume reloads from the current newest message.
            scheduleUpdateSeq();
        }
    }

    /**
     * Opens the system document picker for any type; permission request 13 comes back through
     * onPermissionGranted and the choice arrives as request 10.
     */
    private void openDocumentPicker() {
        if (!Utility.checkStoragePermission(this, Utility.getMediaImagePermission(), getString(R.string.msg_request_external_storage), 13)) {
            return;
        }

        Intent intent = new Intent();
        intent.setType("*/*");
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        startActivityForResult(intent, 10);
        scheduleUpdateSeq();
    }

    /**
     * Opens the in-app image selector; permission request 12 comes back through
     * onPermissionGranted and the chosen paths arrive as request 11.
     */
    private void openImagePicker() {
        if (!Utility.checkStoragePermission(this, Utility.getMediaImagePermission(), getString(R.string.msg_request_external_storage), 12)) {
            return;
        }

        Intent intent = new Intent(this, ImageSelectActivity.class);
        startActivityForResult(intent, 11);
        scheduleUpdateSeq();
    }

    /**
     * Next is enabled unless the last hit is shown; previous stays enabled at index 0 while the
     * server has more hits, since pressing it then fetches them. With 3 of 10 hits held and index
     * 0, previous is enabled.
     */
    private void updateSearchButtons() {
        searchNextBtn.setEnabled(searchResultSeqs.size() - 1 != searchIndex);
        boolean fetch = (searchIndex != 0 || searchResultSeqs.size() < searchTotalCount);
        searchPrevBtn.setEnabled(fetch);
    }

    /**
     * Uploads one attachment message on the thread pool and applies the server's reply to it in
     * onPostExecute.
     */
    private void uploadAttachment(final Message message) {
        MessageFileUploader fileUploader = new MessageFileUploader(this, message, account.getUserSeq(), uploadFlag, account.getSocketId()) {

            @Override
            protected void onPostExecute(String jsonStr) {
                super.onPostExecute(jsonStr);

                // Every finished upload in the batch counts, failed ones included, so the batch can
                // end even when the server rejects some files. When the count reaches the batch
                // size, the attach button is unlocked and the camera temp file is removed.
                if (uploadingMessages.contains(message) && ++uploadCompletedCount == uploadingMessages.size()) {
                    attachmentBtn.setClickable(true);
                    uploadCompletedCount = 0;
                    uploadingMessages.clear();

                    if (cameraImagePath != null) {
                        File file = new File(cameraImagePath);
                        if (file.exists()) file.delete();
                        cameraImagePath = null;
                    }
                }

                // A "0000" reply carries the server's user sequence, message sequence and file
                // ids; the message is re-keyed from its temporary id through updateMessage so the
                // list's seq map stays consistent.
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    String resultCode = json.has("code") ? json.getString("code") : "";
                    if ("0000".equals(resultCode)) {
                        JSONObject resultJson = json.getJSONObject("result");
                        long oldSeq = message.getMsgSeq();
                        message.setUserSeq(Long.valueOf(resultJson.getString("userSeq")));
                        message.setMsgSeq(resultJson.getLong("msgSeq"));

                        AttachInfo attachInfo = message.getAttachInfo();
                        attachInfo.setService(resultJson.getString("service"));
                        attachInfo.setFileSeq(resultJson.getLong("fileSeq"));

                        message.setState(Message.State.MSG_COMPLETE);
                        messageHandler.updateMessage(oldSeq, message);
                    } else {
                        message.setState(Message.State.MSG_FAIL);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if ("E0013".equals(jsonStr)) {
                        Toast.makeText(ChatActivity.this, R.string.msg_fail_return_credit, Toast.LENGTH_LONG).show();
                        chatView.removeMessage(message.getMsgSeq());
                    } else {
                        message.setState(Message.State.MSG_FAIL);
                    }
                }
                // Redraws the list in every case so the new state icon shows.
                messageHandler.updateMessageList();
            }
        };

        fileUploader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Permission request codes, distinct from activity request codes: 11 and 20 start the camera,
     * 12 the image selector, 13 the document picker.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 11:
            case 20:
                openCamera();
                break;
            case 12:
                openImagePicker();
                break;
            case 13:
                openDocumentPicker();
                break;
        }
    }

    /**
     * While the input has focus, a touch outside the input wrapper collapses it to its collapsed
     * height, and a touch inside it, or a disabled box, lets it grow with its content; the event
     * is always passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mEditView.isFocused()) {
                Rect rect = new Rect();
                mInputWrapper.getGlobalVisibleRect(rect);
                boolean isViewTouched = rect.contains((int) event.getRawX(), (int) event.getRawY());
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mEditView.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.height = isViewTouched || !mEditView.isEnabled() ? ViewGroup.LayoutParams.WRAP_CONTENT : mEditView.getCollapsedHeight();
                    mEditView.setLayoutParams(layoutParams);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Sends a failed message again under the same sequence id with a new date, its time unchanged;
     * resent attachments are not added to the upload batch, so the attach button's lock is
     * untouched.
     */
    public final void resendMessage(Message message) {
        Date now = new Date();
        message.setState(Message.State.MSG_ING);
        message.setDate(SolvemexDateFormat.format(now, "yyyy-MM-dd"));
        if (message.getAttachInfo() != null) {
            uploadAttachment(message);
        } else {
            new RoomWriteTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Message[]{message});
        }

        messageHandler.refreshMessageList();
    }

    /**
     * Delayed by 500 ms on the main handler before recording the newest shown message.
     */
    public final void scheduleUpdateSeq() {
        handler.postDelayed(updateSeqRunnable, 500);
    }

    /**
     * Popups are closed whenever the keyboard appears; the height is recorded only when the
     * emoticon popup is not showing afterwards.
     */
    @Override
    public void onKeyboardShown(int keyboardHeight) {
        hidePopups();
        if (emoticonPopup == null || !emoticonPopup.isShowing()) {
            applyKeyboardHeight(keyboardHeight);
        }
    }

    @Override
    public void onKeyboardHidden() {
        hidePopups();
    }

    /**
     * Handles results from contacts (3), the emoticon list (6), the document picker (10), the
     * image selector (11) and the camera (12).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any cancelled or failed result drops pending attachments; the camera file is deleted for
        // every request except the contact picker.
        if (resultCode != RESULT_OK) {
            if (filePaths != null && filePaths.size() > 0) {
                filePaths.clear();
            }
            if (fileUris != null && fileUris.size() > 0) {
                fileUris.clear();
            }

            if (requestCode != 3) {
                if (cameraImagePath != null) {
                    File file = new File(cameraImagePath);
                    if (file.exists()) file.delete();
                    cameraImagePath = null;
                }
            }
            return;
        }
        switch (requestCode) {
            case 3:
                String contactSeqs = data.getStringExtra("result");
                if (!contactSeqs.equals("DEVICE_EXPIRATION")) {
                    // StringTokenizer treats each '|' as a delimiter, so "a<12>||b<34>" yields
                    // "a<12>" and "b<34>", and the text between '<' and '>' gives user seqs "12"
                    // and "34".
                    StringTokenizer tokenizer = new StringTokenizer(contactSeqs, "||");
                    JSONArray usersArray = new JSONArray();
                    for (int i = 0, t = tokenizer.countTokens(); i < t; i++) {
                        String token = tokenizer.nextToken();
                        String userSeq = token.substring(token.indexOf('<') + 1, token.indexOf('>'));
                        JSONObject usersObject = new JSONObject();
                        try {
                            usersObject.accumulate("userSeq", userSeq);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        usersArray.put(usersObject);
                    }
                    socketTaskManager.addUsersToRoom(roomSeq, usersArray);
                } else {
                    // The "DEVICE_EXPIRATION" result invites no one and refreshes the screen
                    // instead.
                    refreshUi();
                }
                break;
            case 6:
                boolean emoticonUpdate = data.getBooleanExtra("result", false);
                if (emoticonUpdate && emoticonPopup != null) {
                    emoticonPopup.rebuildTabs();
                }
                break;
            case 10:
                Uri doc = data.getData();

                fileUris.add(doc);
                // With a reload pending the send goes through the retry path, which waits for
                // lastMsgSeq to return to 0.
                if (lastMsgSeq == 0)
                    sendFileUris();
                else {
                    retryCount = 0;
                    retryAttach();
                }
                break;
            case 11:
                ArrayList<String> path = data.getStringArrayListExtra("data");
                filePaths.clear();
                // The selector's list replaces anything still pending.
                filePaths.addAll(path);
                if (lastMsgSeq == 0)
                    sendFilePaths();
                else {
                    retryCount = 0;
                    retryAttach();
                }
                break;
            case 12:
                // upload the photo taken by the camera
                String imagePath = cameraImagePath;

                if (imagePath == null || imagePath.isEmpty() || imagePath.equals(""))
                    imagePath = "";

                // The captured photo is sent through a FileProvider URI; besides lastMsgSeq, this
                // path also checks that the socket is connected with a non-empty socket id before
                // sending directly.
                if (!imagePath.equals("")) {
                    File file = new File(cameraImagePath);
                    Uri cameraUri = FileProvider.getUriForFile(this, "kr.co.solvemex.messenger.provider", file);
                    fileUris.add(cameraUri);

                    boolean isValid = webSocketController.isConnected() && account.getSocketId() != null
                            && account.getSocketId().length() > 0 && lastMsgSeq == 0;
                    if (isValid) {
                        sendFileUris();
                    } else {
                        retryCount = 0;
                        retryAttach();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back closes the innermost layer first: the change-name fragment, then face chat, then
     * search, the attachment menu and the emoticon popup, and only then the screen.
     */
    @Override
    public void onBackPressed() {
        if (!changeNameFragment.isHidden()) {
            replaceWithNameFragment();
        } else if (!faceChatFragment.isHidden()) {
            Utility.hideKeyboard(this, mEditView);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.hide(faceChatFragment);
            ft.commit();
        } else {
            boolean isLayoutVisibleSearch = searchLayout.getVisibility() == View.VISIBLE;

            if (isLayoutVisibleSearch) {
                exitSearch();
            } else if (findViewById(R.id.attach_menu_layout).getVisibility() == View.VISIBLE) {
                hideAttachLayout();
            } else if (emoticonPopup != null && emoticonPopup.isShowing()) {
                emoticonPopup.dismiss();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigator:
                onBackPressed();
                break;
            case R.id.attach_camera_btn:
                openCamera();
                break;
            case R.id.emoticon_popup_btn: {
                hideAttachLayout();
                if (emoticonPopup == null) {
                    break;
                }
                if (emoticonPopup.isShowing()) {
                    emoticonPopup.dismiss();
                    break;
                }
                // The spacer is shown only when the keyboard is closed, so the popup never sits on
                // top of both keyboard and spacer.
                mEmoticonFooterView.setVisibility(!keyboardWatcher.isKeyboardOpened() ? View.VISIBLE : View.GONE);
                // On Android N and later the popup is placed from the top at root height minus its
                // own height; earlier versions use bottom gravity directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    int rootHeight = mParentLayout.getRootView().getHeight();
                    emoticonPopup.showAtLocation(mParentLayout, Gravity.TOP | Gravity.LEFT, 0, rootHeight - emoticonPopup.getHeight());
                } else {
                    emoticonPopup.showAtLocation(mParentLayout, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
                }
                emoticonPopup.scrollToSelectedTab();
                emoticonPopup.updateLayout(keyboardHeight);
                break;
            }
            case R.id.content_emoticon_cancel:
                resetInputState();
                break;
            // Toggles the in-room user list; the arrow is moved under the count badge, 5 dp in
            // from its left edge.
            case R.id.inUserCount: {
                boolean visibleInuser = userListLayout.getVisibility() == View.INVISIBLE;
                int visible = visibleInuser ? View.VISIBLE : View.INVISIBLE;

                ImageView arrowUp = (ImageView) findViewById(R.id.arrowUp);
                arrowUp.setVisibility(visible);
                userListLayout.setVisibility(visible);
                float targetX = Utility.getAbsoluteLeft(inUserCount) + Utility.dpToPx(5);
                if (AnimatorProxy.NEEDS_PROXY) {
                    AnimatorProxy.wrap(arrowUp).setTranslationX(targetX);
                } else {
                    arrowUp.setTranslationX(targetX);
                }
                // The list is rebuilt each time it opens from the room's current users, skipping
                // those who left or withdrew; a user whose status defaults to "0" but has a
                // registered device is given status "3".
                if (visible == View.VISIBLE) {
                    OnlineUserInfo onlineUserInfo = OnlineUserInfo.getInstance();
                    UserListView inUserListView = new UserListView(ChatActivity.this, inflater, horizontalListView);
                    Room room = roomList.getRoom(roomSeq);
                    if (room != null) {
                        for (User user : room.getAllUser()) {
                            if (!user.isBreakAway() && !user.isWithdrawal()) {
                                String status = onlineUserInfo.getOnlineUserMapAtValue(user.getUserSeq(), "0");
                                if ("0".equals(status) && onlineUserInfo.containsDeviceSet(user.getUserSeq())) {
                                    status = "3";
                                }
                                user.setStatus(status);
                                inUserListView.addUser(user);
                            }
                        }
                    }
                }
            }
            break;
            // Clears the new-emoticon mark and opens the emoticon list as request 6, whose result
            // can rebuild the popup's tabs.
            case R.id.emoticon_btn:
                resetInputState();
                if (account.isNewEmoticon()) {
                    account.setNewEmoticon(false);
                    ((ImageButton) v).setImageResource(R.drawable.ic_emoticons_off);
                }
                startActivityForResult(new Intent(this, EmoticonListActivity.class), 6);
                scheduleUpdateSeq();
                break;
            case R.id.retry_button: {
                final Message failedMessage = (Message) v.getTag();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(R.array.chat_fail_msg_menu,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    resendMessage(failedMessage);
                                } else {
                                    messageHandler.removeMessage(failedMessage.getMsgSeq());
                                }
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.setIcon(R.drawable.ic_error_dialog);
                dialog.setOnDismissListener(getNavigator());
                addDialog(dialog, true);
                break;
            }
            case R.id.attach_file_btn:
                openDocumentPicker();
                break;
            case R.id.attach_photo_btn:
                openImagePicker();
                break;
            case R.id.search_clear_btn:
                searchEdit.setText(null);
                searchNextBtn.setVisibility(View.GONE);
                searchPrevBtn.setVisibility(View.GONE);
                searchCountText.setVisibility(View.GONE);
                break;
            // The menu is placed from the top-right using fixed dimensions, shifted down by the
            // top of the visible window frame.
            case R.id.menuButton:
                if (menuPopup.isShowing()) menuPopup.dismiss();
                else {
                    Rect rect = new Rect();
                    Window window = getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(rect);
                    int top = rect.top;
                    int screenWidth = getResources().getDimensionPixelSize(R.dimen.menu_popup_width);
                    int screenHeight = getResources().getDimensionPixelSize(R.dimen.menu_popup_height);
                    int margin = getResources().getDimensionPixelSize(R.dimen.menu_popup_margin);
                    menuPopup.showAtLocation(mParentLayout, Gravity.TOP | Gravity.RIGHT, screenWidth, screenHeight + top - margin);
                }
                break;
            case R.id.search_cancel_btn:
            case R.id.search_done_btn:
                exitSearch();
                break;
            case R.id.search_btn:
                startSearch(null);
                break;
            // Previous at index 0 with more hits on the server fetches the next batch instead of
            // moving; every other press moves the index, empties the list and asks for the page
            // around the new hit.
            case R.id.search_prev_btn:
            case R.id.search_next_btn:
                if (v.getId() == R.id.search_next_btn) {
                    searchIndex++;
                } else if (v.getId() == R.id.search_prev_btn) {
                    if (searchIndex == 0 && searchTotalCount != searchResultSeqs.size()) {
                        requestSearch(searchKeyword);
                        break;
                    }
                    searchIndex--;
                }
                updateSearchButtons();
                chatView.seqToMessage.clear();
                chatView.messages.clear();
                chatView.notifyDataChanged();
                oldestLoadedMessage = null;
                newestLoadedMessage = null;
                long seq = (Long) searchResultSeqs.get(searchIndex);
                chatView.setFocusSearchStringSeq(seq);
                socketTaskManager.markSearchRoomRead(seq, roomSeq);
                break;
            // Flips the attachment menu between shown and gone and sets the button icon to match.
            case R.id.attachment_btn:
                View attachMenuLayout = findViewById(R.id.attach_menu_layout);
                attachMenuLayout.setVisibility(attachMenuLayout.getVisibility() == View.GONE ? View.VISIBLE
                        : View.GONE);

                attachmentBtn.setImageResource(attachMenuLayout.getVisibility() == View.VISIBLE ? R.drawable.ic_keyboard_add_on : R.drawable.ic_keyboard_add_off);
                break;
            case R.id.send:
                sendInputText();
                break;
            default:
                break;
        }
    }

    /**
     * Reapplies the stored keyboard height so the popup and spacer keep their size after rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyKeyboardHeight(account.getKeyboardHeight(this));
    }

    /**
     * Views are bound before anything touches them, and the keyboard watcher needs the bound root;
     * the pending attachment lists are created last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chating_content);
        ButterKnife.bind(this);

        keyboardWatcher = new SoftKeyboardWatcher(mParentLayout);

        NotificationManager nmg = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nmg.cancel(8253);

        inflater = getLayoutInflater();
        Intent intent = getIntent();

        Uri data = intent.getData();

        // On restore only roomSeq and the pending camera path come back. The focus message, search
        // keyword and shared content are read only on a fresh launch.
        if (savedInstanceState != null) {
            roomSeq = savedInstanceState.getLong("kr.co.solvemex.messenger.roomseq");
            cameraImagePath = savedInstanceState.getString("kr.co.solvemex.messenger.camerapath");
        } else {
            roomSeq = intent.getLongExtra("kr.co.solvemex.messenger.roomseq",
                    roomSeq);

            focusMessageSeq = intent.getLongExtra(
                    "kr.co.solvemex.messenger.messageseq", focusMessageSeq);
            searchKeyword = intent.getStringExtra("kr.co.solvemex.messenger.searchstring");

            if (data != null) {
                sharedUriString = data.toString();
            } else {
                sharedText = intent.getStringExtra("CHAT_SHARED_TEXT");
                sharedFileUris = intent.getCharSequenceArrayListExtra("CHAT_SHARED_FILE_URI_LIST");
            }
        }


        // Both fragments live in the layout and start hidden; the menu shows them.
        changeNameFragment = (ChangeNameFragment) getSupportFragmentManager().findFragmentById(R.id.change_name_layout);
        changeNameFragment.setRoomSeq(roomSeq);
        replaceWithNameFragment();

        faceChatFragment = (CreateFaceChatFragment) getSupportFragmentManager().findFragmentById(R.id.faceChatFragment);
        faceChatFragment.setRoomSeq(roomSeq);
        Utility.hideKeyboard(this, mEditView);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.hide(faceChatFragment);
        ft.commit();

        roomList = RoomList.getInstance();
        // The shared room list is filled from the local store when empty, so updateInUserCount can
        // find this room on a cold start.
        if (roomList.isEmpty()) {
            LocalStore localStore = LocalStore
                    .getInstance(this);
            Room[] rooms = localStore.getAllRooms();
            if (rooms.length > 0) {
                for (Room tempOne : rooms) {
                    roomList.addOrUpdateRoom(tempOne);
                }
            }
        }
        updateInUserCount();

        recentMessageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatView.scrollToBottom();
            }
        });

        listView.setOnTouchListener(this);
        listView.setOnItemClickListener(this);
        chatView = new ChatView(this, inflater, listView, roomSeq, recentMessageLayout);
        chatView.setOnScrollListener(this);
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean enabled = s.toString().trim().length() > 0;
                mSendBtn.setEnabled(enabled);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int action = event.getAction();
                // Enter sends on key down; returning true there keeps the key from inserting a
                // newline.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (action == KeyEvent.ACTION_DOWN) {
                        sendInputText();
                        return true;
                    }
                }
                return false;
            }
        });
        mEditView.setOnClickListener(new ActivityClickListener(this, 1));
        mEditView.setPasteListener(new MonitoringEditText.PasteListener() {
            @Override
            public void onPaste() {
                resetInputState();
            }
        });

        // On each layout, if the keyboard appears open and the list was at the bottom, the list
        // stays pinned there as the visible area shrinks.
        mEditView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private boolean isSoftKeyboardVisible() {
                Rect rectangle = new Rect();
                Window window = ChatActivity.this.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
                int statusBarHeight = rectangle.top;
                int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
                int titleBarHeight = contentViewTop - statusBarHeight;
                // The keyboard is estimated as root height minus title bar minus visible frame
                // height: root 2000, status bar and content top both 60, visible 1200 gives a
                // title bar of 0 and 800 px, counted as open.
                int keyboardHeight = mEditView.getRootView().getHeight() - titleBarHeight - rectangle.height();
                return (keyboardHeight > titleBarHeight);
            }

            @Override
            public void onGlobalLayout() {
                if (isSoftKeyboardVisible() && chatView.isBottom()) {
                    chatView.scrollToBottom();
                }
            }
        });

        findViewById(R.id.attach_menu_layout).setVisibility(View.GONE);

        inUserCount.setOnClickListener(this);

        View navigatorView = findViewById(R.id.navigator);
        navigatorView.setOnClickListener(this);

        findViewById(R.id.menuButton).setOnClickListener(this);

        contentEmoticonCancel.setOnClickListener(this);

        View searchButton = findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);
        searchButton.setVisibility(View.VISIBLE);

        menuPopup = new MenuPopupWindow(this, new LinearLayout(this), buildMenuItems());
        menuPopup.setOnMenuItemClickListener(this);
        menuPopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)));
        menuPopup.setOutsideTouchable(true);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchNextBtn.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                searchPrevBtn.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                if (TextUtils.isEmpty(s)) {
                    searchCountText.setVisibility(View.GONE);
                } else {
                    searchCountText.setVisibility(View.VISIBLE);
                    // Any edit to the keyword resets the counter to "0 / 0" until the next search.
                    searchCountText.setText("0 / 0");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME_NULL action, from an Enter press, starts a search; an empty box
                // consumes the action without searching.
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (actionId == EditorInfo.IME_NULL) {
                        String sKeyword = searchEdit.getText().toString();
                        if (sKeyword.length() < 1)
                            return true;
                        requestSearch(sKeyword);
                    }
                    return true;
                }
                return false;
            }
        });
        int emoticonCount = LocalStore.getInstance(this).getEmoticonCount();
        // The button's visibility must be set before applyKeyboardHeight, which creates the
        // emoticon popup only while the button is visible.
        mEmoticonBtn.setVisibility(emoticonCount > 0 ? View.VISIBLE : View.GONE);

        applyKeyboardHeight(account.getKeyboardHeight(this));

        if (filePaths == null) filePaths = new ArrayList<>();
        if (fileUris == null) fileUris = new ArrayList<>();
        if (uploadingMessages == null) uploadingMessages = new ArrayList();
    }

    /**
     * Empties the message list before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        chatView.messages.clear();
        super.onDestroy();
    }

    /**
     * The clicked position indexes chatView.messages directly; only failed messages react,
     * offering resend or delete.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Message message = chatView.messages.get(position);
        if (message.getState() == Message.State.MSG_FAIL) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(R.array.chat_fail_msg_menu,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                resendMessage(message);
                            } else {
                                messageHandler.removeMessage(message.getMsgSeq());
                            }
                        }
                    });
            final AlertDialog dialog = builder.create();
            dialog.setIcon(R.drawable.ic_error_dialog);
            dialog.setOnDismissListener(getNavigator());
            addDialog(dialog, true);
        }
    }

    /**
     * Clears the room's new-message flag and stops the chat listener while the screen is not in
     * front.
     */
    @Override
    protected void onPause() {
        Room room = roomList.getRoom(roomSeq);
        if (room != null && room.isNewMessage()) {
            room.setNewMessage(false);
        }
        webSocketController.removeListener(chatListener);
        super.onPause();
    }

    /**
     * Hides the offline banner only when the network is available; it does not reconnect anything
     * itself.
     */
    public void onReconnectButtonClick(View view) {
        if (SolvemexApp.isNetworkAvailable(this)) {
            notConnectedNetworkView.setVisibility(View.GONE);
        }
    }

    /**
     * When the screen is off it returns before re-adding the listener, so nothing is reloaded;
     * otherwise a pending reload continues from lastMsgSeq and a normal resume asks for room info.
     */
    @Override
    protected void onResume() {
        super.onResume();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!pm.isInteractive())
            return;

        webSocketController.addListener(chatListener);
        if (pendingReload) {
            pendingReload = false;
            socketTaskManager.markRoomRead(lastMsgSeq, roomSeq, true, 0);
        } else {
            socketTaskManager.requestRoomInfo(roomSeq);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong("kr.co.solvemex.messenger.roomseq", roomSeq);
        outState.putString("kr.co.solvemex.messenger.camerapath", cameraImagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Three checks on each scroll state change: loading older messages at the top, loading newer
     * ones at the bottom during search, and hiding the recent-message banner at the end.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (needLoadOlder && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && chatView.getFirstVisiblePosition() == 0 && !chatView.messages.isEmpty()) {
            needLoadOlder = false;
            Message message = chatView.messages.get(0);
            // Only a first message older than the last pivot triggers a load, so resting at the
            // top twice on the same page asks once.
            if (oldestLoadedMessage == null
                    || message.getMsgSeq() < oldestLoadedMessage.getMsgSeq()) {
                socketTaskManager.markRoomRead(message.getMsgSeq(), roomSeq, false, 0);
                oldestLoadedMessage = message;
            }
        }

        boolean isSearchVisible = searchLayout.getVisibility() == View.VISIBLE;
        if (isSearchVisible && needLoadNewer
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ChatView.MessageListViewAdapter adapter = chatView.adapter;
            // The end counts as reached when the last visible position is within 1 of the item
            // count: with 50 items, position 49 qualifies and 48 does not.
            if (Math.abs(chatView.getLastVisiblePosition() - (adapter != null ? adapter.getCount() : 0)) < 2
                    && !chatView.messages.isEmpty()) {
                needLoadNewer = false;
                Message pivotMessage = chatView.messages
                        .get(chatView.messages.size() - 1);
                if (newestLoadedMessage == null
                        || pivotMessage.getMsgSeq() > newestLoadedMessage
                        .getMsgSeq()) {
                    // Newer pages are not requested while an upload batch holds the attach button
                    // locked.
                    if (attachmentBtn.isClickable()) {
                        socketTaskManager.markRoomRead(pivotMessage.getMsgSeq(), roomSeq, true, 20);
                        newestLoadedMessage = pivotMessage;
                    }
                }
            }
        }

        ChatView.MessageListViewAdapter adapter = chatView.adapter;
        if (Math.abs(chatView.getLastVisiblePosition() - (adapter != null ? adapter.getCount() : 0)) < 2
                && recentMessageLayout.getVisibility() == View.VISIBLE) {
            recentMessageLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        keyboardWatcher.addListener(this);
    }

    @Override
    protected void onStop() {
        keyboardWatcher.removeListener(this);
        super.onStop();
    }

    /**
     * A press and release less than 10 px apart on both axes counts as a tap on the list and
     * closes the keyboard and popups; returning false lets the list handle the touch too.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float distanceX = Math.abs(touchDownX - event.getX());
                float distanceY = Math.abs(touchDownY - event.getY());
                if (distanceX < 10f && distanceY < 10f) {
                    Utility.hideKeyboard(this, mEditView);
                    hidePopups();
                }
                break;
        }
        return false;
    }

    private float touchDownX = 0f;

    private float touchDownY = 0f;

    /**
     * Item ids come from buildMenuItems; the popup is closed before any action.
     */
    @Override
    public void onMenuItemClick(MenuPopupWindow.MenuItem item) {
        menuPopup.dismiss();
        switch (item.getId()) {
            case 0: {
                startSearch(null);
                break;
            }
            case 1: {
                if (!SolvemexApp.isNetworkAvailable(ChatActivity.this)) {
                    Toast.makeText(ChatActivity.this, R.string.msg_no_network, Toast.LENGTH_LONG).show();
                    break;
                }
                // Every current member who has not left is listed as "userSeq||", for example
                // "12||34||", for the contact picker to exclude or mark.
                StringBuilder contactString = new StringBuilder();
                Room room3 = roomList.getRoom(roomSeq);
                if (room3 != null) {
                    User[] users = room3.getAllUser();
                    if (users != null) {
                        for (User user : users) {
                            if (!user.isBreakAway()) {
                                contactString.append(user.getUserSeq()).append("||");
                            }
                        }
                    }
                }

                Intent intent = new Intent(ChatActivity.this,
                        ContactActivity.class);
                intent.putExtra("kr.co.solvemex.messenger.contact_inuser", contactString.toString());
                startActivityForResult(intent, 3);
                scheduleUpdateSeq();
            }
            break;

            case 2: {
                Utility.hideKeyboard(this, mEditView);
                hidePopups();
                changeNameFragment.setRoomName(roomSubject.getText());
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.show(changeNameFragment);
                ft.commit();
                break;
            }

            case 3: {
                Utility.hideKeyboard(this, mEditView);
                hidePopups();
                faceChatFragment.requestDashboard();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.show(faceChatFragment);
                ft.commit();
                break;
            }

            case 4:
                Room room = roomList.getRoom(roomSeq);
                socketTaskManager.setRoomFavorite(!room.isFavorite(), roomSeq);
                break;
            // Leaves the room through the socket and closes the screen without waiting for a
            // reply.
            case 5:
                socketTaskManager.escapeUserFromRoom(roomSeq);
                finish();
                break;
            case 6:
                room = roomList.getRoom(roomSeq);
                socketTaskManager.setRoomNotify(!room.isNotify(), roomSeq);
                break;
        }
    }

    /**
     * Applies one page of search results: the first page (startSeq 0) also sets the total; a JSON
     * error or a non-"0000" code leaves the page empty.
     */
    static void handleSearchResult(ChatActivity activity, String serverMessage,
                                   long startSeq) {
        ArrayList<Long> result = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(serverMessage);
            String resultCode = jsonObject.getString("code");
            if ("0000".equals(resultCode)) {
                if (startSeq == 0) {
                    activity.searchTotalCount = jsonObject.getInt("total");
                }
                if (activity.searchTotalCount > 0) {
                    JSONArray array = jsonObject.getJSONArray("result");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        result.add(0, Long.valueOf(object.getLong("msgSeq")));
                    }
                }
            }
        } catch (JSONException e) {
        }
        if (activity.dismissDialog(activity.progressDialog)) {
            activity.progressDialog = null;
        }
        boolean hasSearchResult = result.size() > 0;
        // An empty page when hits are already held changes nothing, so the current hit stays
        // shown.
        if (!hasSearchResult
                && (activity.searchResultSeqs != null && activity.searchResultSeqs
                .size() > 0)) {
            return;
        }
        activity.chatView.setSearchString(activity.searchKeyword);
        activity.chatView.seqToMessage.clear();
        activity.chatView.messages.clear();
        activity.chatView.notifyDataChanged();
        activity.searchListBackgroundView.setVisibility(hasSearchResult ? View.GONE
                : View.VISIBLE);
        activity.searchNextBtn.setVisibility(hasSearchResult ? View.VISIBLE : View.GONE);
        activity.searchPrevBtn.setVisibility(hasSearchResult ? View.VISIBLE : View.GONE);
        activity.searchCountText.setVisibility(hasSearchResult ? View.VISIBLE : View.GONE);
        // No hits at all shows a not-found dialog and leaves search mode open over the background
        // view.
        if (!hasSearchResult) {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setMessage(R.string.msg_message_not_found)
                    .setPositiveButton(R.string.ok, null).setCancelable(false)
                    .create();
            dialog.setOnDismissListener(activity.getNavigator());
            activity.addDialog(dialog, true);
            return;
        }
        Utility.hideKeyboard(activity, activity.searchEdit);
        if (activity.searchResultSeqs == null)
            activity.searchResultSeqs = new ArrayList();
        // New hits go in front, so after the first page the earlier index is shifted: holding 3
        // hits at index 0 and receiving 4 gives 7 hits with index 3, the new hit next to the old
        // first one.
        activity.searchResultSeqs.addAll(0, result);
        if (activity.searchIndex == -1) {
            // On a fresh search the index lands on the focus message if it is among the hits,
            // otherwise on the last hit; a focus message that is not found leaves -1 and search
            // mode is closed.
            if (activity.focusMessageSeq != 0) {
                for (int i = 0; i < result.size(); i++) {
                    long seq = (Long) result.get(i);
                    if (activity.focusMessageSeq == seq) {
                        activity.searchIndex = i;
                        break;
                    }
                }
            } else {
                activity.searchIndex = result.size() - 1;
            }
        } else {
            activity.searchIndex = activity.searchIndex + result.size() - 1;
        }
        if (activity.searchIndex == -1) {
            activity.exitSearch();
        } else {
            activity.updateSearchButtons();
            long seq = (Long) result.get(activity.searchIndex);
            activity.chatView.setFocusSearchStringSeq(seq);
            activity.socketTaskManager.markSearchRoomRead(seq, activity.roomSeq);
        }
    }

    /**
     * Lets outside callers close this screen's popups.
     */
    public static void hidePopupsFromOutside(ChatActivity activity) {
        activity.hidePopups();
    }

    /**
     * Search mode is identified only by the search bar being visible.
     */
    static boolean isSearchLayoutVisible(ChatActivity activity) {
        return activity.searchLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * A face-chat ("B") message announces a meeting; tapping it joins the meeting, and the join
     * reply opens the meeting in the browser.
     */
    public void doDownloadMessage(ChatView chatView, Message message) {
        new ActionClickListener(0, chatView.adapter, message).onClick(null);
    }

    /** A loaded page may have older messages above it: reaching the top asks for them. */
    final void enableSearchPreBtn() {
        needLoadOlder = true;
    }

    /** A loaded page may have newer messages below it: reaching the bottom while searching asks for them. */
    final void enableSearchNextBtn() {
        needLoadNewer = true;
    }

    /**
     * The first page of a room: while searching the list stays on the hit it is moved to,
     * otherwise it follows new messages at the bottom.
     */
    final void configureSearchBottomBar() {
        chatView.setTranscriptMode(isSearchLayoutVisible(this) ? AbsListView.TRANSCRIPT_MODE_DISABLED
                : AbsListView.TRANSCRIPT_MODE_NORMAL);
    }

    class MessageListHandler {
        final ChatActivity activity = ChatActivity.this;

        public final void addMessageToList(final Message message) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // During search a message is appended without scrolling; otherwise the list
                    // scrolls to the bottom 200 ms after ChatView reports it was added.
                    if (isSearchLayoutVisible(ChatActivity.this)) {
                        chatView.appendMessage(message);
                    } else if (chatView.addMessage(message)) {
                        mEditView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                chatView.scrollToBottom();
                            }
                        }, 200L);
                    }
                }
            };
            runOnUiThread(r);
            // Set on the calling thread, before the posted runnable has run.
            if (!message.isSystemMsg())
                hasUserMessage = true;
        }

        private void updateMessageList() {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    chatView.notifyDataChanged();
                }
            };
            runOnUiThread(r);
        }

        private void refreshMessageList() {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    chatView.notifyDataChanged();
                }
            };
            runOnUiThread(r);
        }

        /**
         * Passes the message's previous sequence, its updated copy and mode 1 to
         * ActivityTaskRunnable on the UI thread.
         */
        final void updateMessage(final long msgSeq, final Message msg) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    new ActivityTaskRunnable(MessageListHandler.this, msgSeq, msg, 1).run();
                }
            };
            runOnUiThread(runnable);
        }

        final void removeMessage(final long msgSeq) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    chatView.removeMessage(msgSeq);
                }
            };
            runOnUiThread(runnable);
        }
    }

    /**
     * Writes one message over the web socket off the UI thread; a refused write marks it failed
     * and redraws it, and a successful write leaves its state unchanged.
     */
    private class RoomWriteTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] params) {
            Message msg = ((Message[]) params)[0];
            if (!webSocketController.writeMessage(msg, uploadFlag)) {
                msg.setState(Message.State.MSG_FAIL);
                messageHandler.updateMessage(msg.getMsgSeq(), msg);
            }

            return null;
        }
    }
}
