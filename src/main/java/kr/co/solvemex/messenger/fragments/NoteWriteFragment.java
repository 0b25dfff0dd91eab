/*
 * Builds a note from recipients, subject, body and attachments, and can prefill all of these from
 * an existing note for a reply, a reply to all or a forward. onCreateView reads the note and send
 * type from the arguments, and onViewCreated wires the toolbar and form listeners and then
 * prefills. The selectedNodes list holds the recipients, and updateReceiverViews draws it as
 * removable chips and as a one-line summary. Typing in the receiver field starts an org repository
 * search, whose results return through ReceiverSearchCallback to fill the autocomplete list.
 * Picked files become placeholder rows that are uploaded as multipart parts, and the server reply
 * fills those rows in by position from the end of the list.
 */
package kr.co.solvemex.messenger.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.solvemex.android.common.FileUtils;
import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.BaseActivity;
import kr.co.solvemex.messenger.activities.MainActivity;
import kr.co.solvemex.messenger.adapters.NoteAttachmentAdapter;
import kr.co.solvemex.messenger.adapters.NoteReceiverAutoCompleteAdapter;
import kr.co.solvemex.messenger.custom.FlowLayout;
import kr.co.solvemex.messenger.models.Note;
import kr.co.solvemex.messenger.networks.RepositoryCallback;
import kr.co.solvemex.messenger.networks.Result;
import kr.co.solvemex.messenger.networks.WebService;
import kr.co.solvemex.messenger.repository.OrgRepository;
import kr.co.solvemex.messenger.repository.RepositoryContainer;
import kr.co.solvemex.messenger.room_database.dao.SearchQuery;
import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;
import kr.co.solvemex.messenger.treeview.Node;
import kr.co.solvemex.messenger.utils.SolvemexDateFormat;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteWriteFragment extends BaseFragment implements NoteAttachmentAdapter.OnNoteAttachmentAdapterListener, NoteReceiverAutoCompleteAdapter.OnNoteReceiverAutoCompleteAdapterListener {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Recipients in the order they were added. This list drives both the chip row and the summary
     * text. onActivityResult replaces it with a new list, so other code must not keep its own
     * reference to it.
     */
    ArrayList<Node> selectedNodes = new ArrayList<>();
    /**
     * Chooses the subject prefix and which recipients are prefilled. NONE leaves the recipients
     * empty.
     */
    enum NoteSendType {
        NONE,
        REPLY,
        REPLY_ALL,
        FORWARD,
    }
    @BindView(R.id.subjectEdit)
    EditText subjectEdit;
    @BindView(R.id.contentEdit)
    EditText contentEdit;
    @BindView(R.id.flowLayout)
    FlowLayout flowLayout;
    @BindView(R.id.receiverText)
    TextView receiverText;
    @BindView(R.id.receiverTextLayout)
    View receiverTextLayout;
    @BindView(R.id.receiverExpandCheck)
    CheckBox receiverExpandCheck;
    @BindView(R.id.receiverEdit)
    EditText receiverEdit;
    @BindView(R.id.receiverAddBtn)
    View receiverAddBtn;
    @BindView(R.id.receiverLayout)
    View receiverLayout;
    @BindView(R.id.autoCompleteRecyclerView)
    RecyclerView autoCompleteRecyclerView;
    @BindView(R.id.receiverScrollView)
    NestedScrollView receiverScrollView;

    @BindView(R.id.attachmentLayout)
    View attachmentLayout;
    @BindView(R.id.attachmentRecyclerView)
    RecyclerView attachmentRecyclerView;
    @BindView(R.id.attachmentDeleteAllText)
    TextView attachmentDeleteAllText;
    @BindView(R.id.attachmentExpandCheck)
    CheckBox attachmentExpandCheck;
    @BindView(R.id.attachmentCountText)
    TextView attachmentCountText;
    @BindView(R.id.attachmentSizeText)
    TextView attachmentSizeText;
    @BindView(R.id.attachmentDivider)
    View attachmentDivider;
    /**
     * Stays null for a new note, and then nothing is prefilled in onViewCreated.
     */
    private Note note = null;
    private NoteSendType sendType = NoteSendType.NONE;
    /**
     * Fetched lazily on the first search, not when the fragment is created.
     */
    OrgRepository orgRepository;
    /**
     * Both buttons belong to the activity's toolbar, not to this fragment's layout, so they
     * outlive this view; onDestroyView hides them again.
     */
    ImageButton sendButton, closeButton;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_note_write, container, false);
        // Binding must follow the inflate and come before any bound field is used in
        // onViewCreated.
        ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        // The arguments are read back so that a fragment the system recreates gets its note and
        // send type again. With no arguments, the field defaults stay as they are.
        if (arguments != null) {
            note = arguments.getParcelable("note");
            sendType = (NoteSendType) arguments.getSerializable("sendType");
        }
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The title and header buttons are looked up in the activity, not in this fragment's view.
        FragmentActivity activity = requireActivity();
        // header
        TextView mainToolBarTextView = activity.findViewById(R.id.main_toolbar_title_text_view);
        mainToolBarTextView.setText(R.string.send);
        activity.findViewById(R.id.main_toolbar_bottom_line_view).setVisibility(View.GONE);
        sendButton = activity.findViewById(R.id.header_send_button);
        sendButton.setBackgroundResource(R.drawable.ic_dark_send_btn_back);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setOnClickListener(new NoteWriteClickListener(this, 0));
        closeButton = activity.findViewById(R.id.header_add_inbox_button);
        closeButton.setBackgroundResource(R.drawable.close_bg);
        closeButton.setVisibility(View.VISIBLE);
        // The screen is left at once only when confirmDiscardDraft finds nothing entered.
        // Otherwise that method has already shown a dialog, and leaving is up to that dialog.
        closeButton.setOnClickListener(view1 -> {
            if (confirmDiscardDraft()) {
                resetAndGoBack(NoteWriteFragment.this);
            }
        });
        // contents
        receiverExpandCheck.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                receiverEdit.setVisibility(View.VISIBLE);
                receiverTextLayout.setVisibility(View.GONE);
                receiverEdit.requestFocus();
            } else {
                receiverEdit.setVisibility(View.GONE);
                receiverAddBtn.setVisibility(View.GONE);
                receiverTextLayout.setVisibility(View.VISIBLE);
            }
        });
        //expand receiver text layout
        receiverText.setOnClickListener(v->{
            receiverExpandCheck.setChecked(false);
        });
        receiverEdit.setOnFocusChangeListener(new NoteWriteFocusListener(this, activity));
        //auto search user and organization
        receiverEdit.addTextChangedListener(new ReceiverTextWatcher(this));
        //only visible keypad
        receiverAddBtn.setOnClickListener(v->{
            // The button hides itself. The keyboard is shown only when the field already holds
            // text, and restartInput makes the input method pick up the field's current state.
            v.setVisibility(View.GONE);
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager == null) {
                return;
            }
            if (!receiverEdit.getText().toString().isEmpty()) {
                inputMethodManager.showSoftInput(receiverEdit, InputMethodManager.SHOW_IMPLICIT);
                inputMethodManager.restartInput(receiverEdit);
            }
        });
        // pick receivers from the org chart (NoteActivity, request 7)
        view.findViewById(R.id.add_user_button).setOnClickListener(new NoteWriteActionListener(this, activity, 0));

        // A focused field grows to fill its parent and shrinks back to its content when it loses
        // focus. contentEdit below follows the same rule.
        subjectEdit.setOnFocusChangeListener((v, hasFocus) -> {
            int height = hasFocus ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            subjectEdit.getLayoutParams().height = height;
            subjectEdit.requestLayout();
        });

        contentEdit.setOnFocusChangeListener((v, hasFocus) -> {
            int height = hasFocus ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            contentEdit.getLayoutParams().height = height;
            contentEdit.requestLayout();
        });
        autoCompleteRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        attachmentRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

        attachmentDeleteAllText.setOnClickListener(v -> {
            // Passing null tells removeAttachment to drop every row.
            removeAttachment(null);
        });
        // pick files to attach (request 10)
        view.findViewById(R.id.attach_file_btn).setOnClickListener(new NoteWriteClickListener(this, 1));

        attachmentExpandCheck.setOnClickListener(v->{
            // Checked lets the list grow to show every row. Unchecked caps it at a fixed height
            // from the dimension resource. toggleExpanded keeps the adapter's own state in step
            // with the check.
            attachmentRecyclerView.getLayoutParams().height = attachmentExpandCheck.isChecked() ?
                    ViewGroup.LayoutParams.WRAP_CONTENT :
                    getResources().getDimensionPixelSize(R.dimen.attachment_recycler_view_height);
            ((NoteAttachmentAdapter) attachmentRecyclerView.getAdapter()).toggleExpanded();
            attachmentRecyclerView.requestLayout();
        });
        // starting...
        if (note != null) {
            String subjectPrefix = "";
            // The current user's number, used to leave the user out of the recipients of a reply
            // to all.
            long userSeq = kr.co.solvemex.messenger.Account.getInstance(requireActivity()).getUserSeq();

            switch (sendType) {
                // Every receiver except the current user is added, and then the sender unless the
                // sender is the current user. For example, with sender 5, receivers 3 and 9 and
                // current user 3, the list becomes 9 then 5.
                case REPLY_ALL:
                    subjectPrefix = "RE > ";
                    for (Note.NoteUser noteUser : note.getAllReceiver()) {
                        if (noteUser.getUserNo() == userSeq) {
                            continue;
                        }
                        selectedNodes.add(new Node(0L, noteUser.getUserNo(), noteUser.getName(), 0));
                    }
                    if (note.getSender().getUserNo() != userSeq) {
                        selectedNodes.add(new Node(0L, note.getSender().getUserNo(), note.getSender().getName(), 0));
                    }
                    updateReceiverViews();
                    break;
                // Only the sender is added, with no self check.
                case REPLY:
                    subjectPrefix = "RE > ";
                    selectedNodes.add(new Node(0L, note.getSender().getUserNo(), note.getSender().getName(), 0));
                    updateReceiverViews();
                    break;
                // A forward adds no recipients. The original attachments are carried over further
                // down instead.
                case FORWARD:
                    subjectPrefix = "FW > ";
                    break;
            }

            // With NONE the prefix stays empty, so the subject is copied unchanged.
            subjectEdit.setText(subjectPrefix + note.getSubject());
            StringBuilder contentBuilder = new StringBuilder();
            // The three leading newlines leave blank lines above the quote for the user's own
            // text. The date is parsed in the 'T' form and written with a space between date and
            // time.
            contentBuilder.append("\n\n\n> ").append(getString(R.string.note_sender)).append(" ").append(note.getSender().getName());
            contentBuilder.append("\n> ").append(getString(R.string.note_receiver)).append(" ").append(note.getAllReceiverText());
            contentBuilder.append("\n> ").append(getString(R.string.note_sent_date)).append(" ").append(SolvemexDateFormat.format(SolvemexDateFormat.parse(note.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"));
            contentBuilder.append("\n> ").append(getString(R.string.note_subject)).append(" ").append(note.getSubject());
            contentBuilder.append("\n> ").append(getString(R.string.note_content)).append("\n");
            // Each original line gets a "> " prefix, so "hi\nbye" becomes "> hi\n> bye\n".
            // String.split drops trailing empty strings, so blank lines at the end of the original
            // content are not quoted.
            String[] strings = note.getContent().split("\n");
            for (String s : strings) {
                contentBuilder.append("> ").append(s).append("\n");
            }
            contentEdit.setText(contentBuilder.toString());
            // when forwarding
            if (sendType == NoteSendType.FORWARD && note.isHasAttach()) {
                long uploadedSize = 0;
                if (note.getAttachments() != null) {
                    attachmentLayout.setVisibility(View.VISIBLE);
                    attachmentCountText.setText(getString(R.string.note_attachments_count, note.getAttachments().size()));
                    for (Note.Attachment attachment : note.getAttachments()) {
                        uploadedSize += attachment.getSize();
                    }
                    attachmentSizeText.setText(String.format("(%s)", Utility.formatFileSize(uploadedSize)));
                    attachmentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
                    ArrayList<Note.Attachment> attachments = note.getAttachments();
                    // The adapter is built from the note's own attachment list and is made
                    // deletable, so forwarded files can be dropped before sending.
                    NoteAttachmentAdapter adapter = new NoteAttachmentAdapter(attachments, this);
                    adapter.setDeletable(true);
                    attachmentRecyclerView.setAdapter(adapter);
                    // The divider and the expand check appear only when there are more than two
                    // rows, the same rule that addAttachment and removeAttachment apply.
                    attachmentDivider.setVisibility(note.getAttachments().size() > 2 ? View.VISIBLE : View.GONE);
                    attachmentExpandCheck.setVisibility(note.getAttachments().size() > 2 ? View.VISIBLE : View.GONE);
                }
            }
        }
    }
    /**
     * The form is cleared first, so that nothing entered here remains once the inherited activity
     * handles the back press.
     */
    public static void resetAndGoBack(NoteWriteFragment noteWriteFragment) {
        noteWriteFragment.clearForm();
        noteWriteFragment.activity.onBackPressed();
    }

    /// removeReceiver : remove receiver
    /// - Parameter node: receiver node to remove
    public static void removeReceiver(NoteWriteFragment noteWriteFragment, Node node) {
        // Recipients are matched by user id. Only the first match is removed, and the loop breaks
        // right after, because carrying on a for-each loop over a list that was just changed would
        // throw ConcurrentModificationException.
        for (Node selectedNode : noteWriteFragment.selectedNodes){
            if (selectedNode.getUserId().equals(node.getUserId())){
                noteWriteFragment.selectedNodes.remove(selectedNode);
                break;
            }
        }
        // The chips and the summary are rebuilt from the list that now lacks this node.
        noteWriteFragment.updateReceiverViews();
    }

    /**
     * @param s: search text
     */
    static void searchReceivers(NoteWriteFragment noteWriteFragment, String s) {
        if (noteWriteFragment.orgRepository == null) {
            // The repository comes from the shared container on first use and is reused for later
            // searches.
            noteWriteFragment.orgRepository = RepositoryContainer.getInstance().getOrgRepository();
        }
        // Empty text clears the suggestions instead of querying. Results come back through
        // ReceiverSearchCallback along with the keyword that produced them.
        if (s.isEmpty()) {
            noteWriteFragment.showReceiverSuggestions("", null);
        } else {
            // The keyword goes into the callback too, so the adapter is given the keyword that
            // produced these exact results, not whatever the field holds when they arrive.
            noteWriteFragment.orgRepository.queryOrgAsync(SearchQuery.buildUnitsQuery(s), new ReceiverSearchCallback(noteWriteFragment, s));
        }
    }

    /// clearForm : clear all user input
    final void clearForm() {
        subjectEdit.setText("");
        contentEdit.setText("");
        selectedNodes.clear();
        // With no adapter there are no attachment rows to clear.
        if (attachmentRecyclerView.getAdapter() == null) {
            return;
        }
        NoteAttachmentAdapter activityAdapter = (NoteAttachmentAdapter) attachmentRecyclerView.getAdapter();
        activityAdapter.clearItems();
    }

    ////////////////////////////////
    // receiver autocomplete
    ////////////////////////////////
    /// showReceiverSuggestions : update autocomplete list
    /// - Parameters: s: search text, result: search result data
    final void showReceiverSuggestions(String s, List<UnitAndUsersCrossRef> result) {
        NoteReceiverAutoCompleteAdapter autoCompleteAdapter;
        // A null or empty result, including the empty keyword from searchReceivers, only empties
        // an adapter that already exists; if none exists, there is nothing to clear.
        if (result == null || result.isEmpty()) {
            if (autoCompleteRecyclerView.getAdapter() == null) {
                return;
            }
            autoCompleteAdapter = (NoteReceiverAutoCompleteAdapter) autoCompleteRecyclerView.getAdapter();
            autoCompleteAdapter.clearItems();
            activity.runOnUiThread(new ActionRunnable(4, this));
            return;
        }

        // setup new adapter
        if (autoCompleteRecyclerView.getAdapter() == null) {
            autoCompleteAdapter = new NoteReceiverAutoCompleteAdapter( this);
            activity.runOnUiThread(new NoteAutoCompleteRunnable(this, autoCompleteAdapter, 0));
        } else {
            autoCompleteAdapter = (NoteReceiverAutoCompleteAdapter) autoCompleteRecyclerView.getAdapter();
        }
        // The keyword and the items are set on the adapter before the refresh runnable runs.
        autoCompleteAdapter.setKeyword(s);
        autoCompleteAdapter.setItems(result);
        activity.runOnUiThread(new NoteAutoCompleteRunnable(this,
                autoCompleteAdapter, 1));
    }

    @Override
    public final void onNodeSelected(Node node) {
        // Clearing the field fires ReceiverTextWatcher with empty text. This runs searchReceivers
        // and then showReceiverSuggestions("", null), which empties the suggestion list.
        selectedNodes.add(node);
        receiverEdit.setText("");
        updateReceiverViews();
    }


    ////////////////////////////////
    // receiver
    ////////////////////////////////
    /// updateReceiverViews : update receiver views
    private void updateReceiverViews() {
        flowLayout.removeAllViews();
        for (Node node : selectedNodes) {
            View view = getLayoutInflater().inflate(R.layout.note_receiver_item_layout, null);
            ((TextView) view.findViewById(R.id.note_receiver_item_name_text_view)).setText(node.getName());
            view.findViewById(R.id.note_receiver_item_del_button).setOnClickListener(new NoteWriteActionListener(this, node, 1));
            flowLayout.addView(view);
        }
        if (selectedNodes.isEmpty()) {
            receiverText.setText("");
        } else {
            // The summary shows the first recipient's name plus a postfix formatted with the count
            // of the others. With three recipients, the first name is followed by the postfix
            // built from 2.
            String multiReceiverTitle = selectedNodes.get(0).getName();
            if (selectedNodes.size() > 1) {
                multiReceiverTitle += getString(R.string.note_multi_receiver_name_postfix, (selectedNodes.size() - 1));
                receiverText.setText(multiReceiverTitle);
            } else {
                receiverText.setText(multiReceiverTitle);
            }
            // Any non-empty list switches the receiver area to edit mode through the check's
            // listener. An empty list leaves the mode as it is.
            receiverExpandCheck.setChecked(true);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or one without data changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }

        if (requestCode == 7) {
            // receiver selected
            selectedNodes = data.getParcelableArrayListExtra("selectedNodes");
            updateReceiverViews();
        } else if (requestCode == 10) {
            // attachments selected
            try {
                // The number of rows before this pick, which is where the new rows begin. Progress
                // updates use it to find the first new row.
                int firstPosition = 0;
                if (attachmentRecyclerView.getAdapter() != null) {
                    firstPosition = attachmentRecyclerView.getAdapter().getItemCount();
                }
                // addAttachment appends a row, a stream and a part header together, or nothing at
                // all, so index i of these lists and the i-th new row describe the same file.
                ArrayList<InputStream> inputStreams = new ArrayList<>();
                final ArrayList<String> requestBody = new ArrayList<>();
                // A single pick arrives in getData and several arrive in ClipData. getData is read
                // only without ClipData, so a file that is in both is uploaded once.
                if (data.getData() != null && data.getClipData() == null) {
                    addAttachment(data.getData(), inputStreams, requestBody);
                }
                if (data.getClipData() != null) {
                    ClipData clipData = data.getClipData();
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        try {
                            addAttachment(clipData.getItemAt(i).getUri(), inputStreams, requestBody);
                        } catch (Exception e) {
                            // a file that cannot be opened is skipped
                        }
                    }
                }
                // Nothing is sent if every picked file was rejected or skipped.
                if (inputStreams.isEmpty() || requestBody.isEmpty()) {
                    return;
                }

                final int startIndex = firstPosition;
                networkController.uploadAttachments(inputStreams, requestBody, new WebService.SolvemexNetworkListener() {
                    @Override
                    public HashMap<String, String> createHeaders() {
                        HashMap<String, String> headers = new HashMap<>();
                        WebService.addAuthHeaders(activity, headers);
                        return headers;
                    }

                    @Override
                    public void onSuccess(@Nullable String result) {
                        try {
                            // update attachment rows
                            JSONObject json = new JSONObject(result);
                            JSONArray attachments = json.getJSONArray("data");
                            NoteAttachmentAdapter activityAdapter = (NoteAttachmentAdapter) attachmentRecyclerView.getAdapter();
                            int startIndex =  activityAdapter.getAttachmentCount() - attachments.length();
                            List<Note.Attachment> list = activityAdapter.getItems().subList(startIndex, startIndex + attachments.length());
                            for (int i = 0; i < attachments.length(); i++) {
                                JSONObject attachment = attachments.getJSONObject(i);
                                Note.Attachment attachmentItem = list.get(i);
                                if (attachmentItem == null) {
                                    continue;
                                }
                                attachmentItem.setNo(attachment.getLong("no"));
                                attachmentItem.setName(attachment.getString("name"));
                                attachmentItem.setMimeType(attachment.getString("mime_type"));
                                attachmentItem.setSize(attachment.getLong("size"));
                                // Clearing the uploading flag marks the row as finished. The
                                // failure paths below remove only rows that still carry this flag.
                                attachmentItem.setUploading(false);
                            }
                            attachmentRecyclerView.getAdapter().notifyDataSetChanged();
                            updateAttachmentInfo();
                        } catch (Exception e) {
                            NoteAttachmentAdapter activityAdapter = (NoteAttachmentAdapter) attachmentRecyclerView.getAdapter();
                            if (activityAdapter == null) {
                                return;
                            }
                            // The loop runs over a copy, because removeAttachment changes the
                            // adapter's own list.
                            for (Note.Attachment attachment : new ArrayList<>(activityAdapter.getItems())) {
                                if (attachment.isUploading()) {
                                    removeAttachment(attachment);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(final int code, final String message) {
                        // The server message is shown, and then every row still uploading is
                        // removed. Rows from earlier finished uploads stay.
                        Utility.showOkDialog(activity, message, null);
                        NoteAttachmentAdapter activityAdapter = (NoteAttachmentAdapter) attachmentRecyclerView.getAdapter();
                        if (activityAdapter == null) {
                            return;
                        }
                        for (Note.Attachment attachment : new ArrayList<>(activityAdapter.getItems())) {
                            if (!attachment.isUploading()) {
                                continue;
                            }
                            removeAttachment(attachment);
                        }
                    }

                    @Override
                    public void onProgress(final long byteCount, final long totalByteCount, final int formIndex) {
                        // The position of the first new row and the part index are passed
                        // together, so the runnable gets both the starting row and which file of
                        // the batch the byte counts belong to.
                        activity.runOnUiThread(new AttachmentProgressRunnable2(NoteWriteFragment.this, startIndex, formIndex, totalByteCount, byteCount));
                    }

                });
            } catch (Exception e) {
                //
            }
        }
    }

    ////////////////////////////////
    // attachment
    ////////////////////////////////
    /// addAttachment : add attachment to the attachment list view and the upload request parts
    ///  - Parameters: selectedUri: Uri path of selected attachment
    private void addAttachment(Uri selectedUri, ArrayList<InputStream> inputStreams, ArrayList<String> requestBody) throws FileNotFoundException {
        String fileName = FileUtils.getDisplayName(activity, selectedUri);
        String mimeType = activity.getContentResolver().getType(selectedUri);
        // The descriptor is opened only to read the length and is closed straight away. The
        // content itself is read through the separate input stream below.
        AssetFileDescriptor assetFileDescriptor = activity.getContentResolver().openAssetFileDescriptor(selectedUri, "r");
        long length = assetFileDescriptor.getLength();
        try {
            assetFileDescriptor.close();
        } catch (IOException ignored) {
        }
        // Files longer than 524288000 bytes are refused with a toast; a file of exactly that
        // length is accepted.
        if (length > 524288000L) {
            Toast.makeText(activity, R.string.DN_MESSENGER_FILE_SIZE_ERROR, Toast.LENGTH_LONG).show();
            return;
        }
        // A file whose display name or type cannot be resolved is skipped without a message.
        if (fileName == null || mimeType == null) {
            return;
        }
        InputStream inputStream = activity.getContentResolver().openInputStream(selectedUri);

        if (inputStream == null) {
            return;
        }
        Note.Attachment attachment = new Note.Attachment();
        attachment.setName(fileName);
        // The upload flag makes onAttachmentClick delete the file on the server. The uploading
        // flag stays set until the upload reply arrives.
        attachment.setUpload(true);
        attachment.setUploading(true);
        attachmentLayout.setVisibility(View.VISIBLE);
        // The first pick creates the adapter with a single row, so the divider check is needed
        // only in the branch that adds to an existing adapter.
        if (attachmentRecyclerView.getAdapter() == null) {
            NoteAttachmentAdapter adapter = new NoteAttachmentAdapter(null, this);
            adapter.addItem(attachment);
            adapter.setDeletable(true);
            attachmentRecyclerView.setAdapter(adapter);
        } else {
            NoteAttachmentAdapter adapter = (NoteAttachmentAdapter) attachmentRecyclerView.getAdapter();
            adapter.addItem(attachment);
            adapter.notifyDataSetChanged();
            if (adapter.getAttachmentCount() > 2) {
                attachmentDivider.setVisibility(View.VISIBLE);
                attachmentExpandCheck.setVisibility(View.VISIBLE);
            }
        }
        // multipart part header for this file
        String contentDisposition = "Content-Disposition: form-data; name=\"files\";filename=\"" + fileName.replace("\"", "%22").replace("\r", "%0D").replace("\n", "%0A") + "\"\r\n";
        String contentType = "Content-Type: " + mimeType + "\r\n";
        // Each part opens with the boundary line, then its headers, then a blank line. The file's
        // bytes from the matching stream follow it.
        requestBody.add("--^******^\r\n" + contentDisposition + contentType + "\r\n");
        inputStreams.add(inputStream);
    }
    /// removeAttachment : remove attachment from list view
    /// - Parameters: attachment: the attachment to delete, or null for all
    final void removeAttachment(@Nullable Note.Attachment attachment) {
        NoteAttachmentAdapter adapter = (NoteAttachmentAdapter) attachmentRecyclerView.getAdapter();
        if (attachment == null) {
            adapter.clearItems();
        } else {
            adapter.removeItem(attachment);
        }
        adapter.notifyDataSetChanged();
        updateAttachmentInfo();
        if (adapter.getAttachmentCount() < 3) {
            attachmentDivider.setVisibility(View.GONE);
            attachmentExpandCheck.setVisibility(View.GONE);
        }
        if (adapter.getAttachmentCount() == 0) {
            attachmentLayout.setVisibility(View.GONE);
        }
    }

    private void updateAttachmentInfo() {
        // The count and the total size are always read back from the adapter, so they follow any
        // change to its rows.
        NoteAttachmentAdapter adapter = (NoteAttachmentAdapter) attachmentRecyclerView.getAdapter();
        attachmentCountText.setText(getString(R.string.note_attachments_count, adapter.getAttachmentCount()));
        attachmentSizeText.setText(adapter.getTotalSizeText());
    }

    @Override
    public final void onAttachmentClick(int position, @NonNull Note.Attachment attachment) {
        // remove
        if (!attachment.isUpload()) {
            removeAttachment(attachment);
            return;
        }

        // Uploaded files are deleted on the server first. The row is removed only after the server
        // confirms, and on error it stays while the message is shown.
        networkController.deleteAttachment(attachment.getNo(), new WebService.SolvemexNetworkListener() {
            @Override
            public HashMap<String, String> createHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                WebService.addAuthHeaders(activity, headers);
                return headers;
            }

            @Override
            public void onSuccess(@Nullable String result) {
                removeAttachment(attachment);
            }

            @Override
            public void onError(int code, String message) {
                Utility.showOkDialog(activity, message, null);
            }
        });
    }

    public final boolean confirmDiscardDraft() {
        // && binds tighter than ||, so the adapter null check guards only the item count. Any
        // subject, body, recipient or attachment row counts as a draft.
        if (subjectEdit.getText().length() > 0 || contentEdit.getText().length() > 0 || !selectedNodes.isEmpty() || attachmentRecyclerView.getAdapter() != null && attachmentRecyclerView.getAdapter().getItemCount() > 0) {
            Context context = this.activity;
            // A draft triggers the discard dialog and returns false. What happens after that is
            // left to the dialog's listener.
            Utility.showConfirmDialog(context, context.getString(R.string.DN_MESSENGER_TEMP_SAVE_ALERT), R.string.discard, new NoteDialogClickListener(this, 1), null);
            return false;
        }
        // Returns true only when nothing has been entered, and then the caller may leave at once.
        return true;
    }

    /**
     * Used for a reply, a reply to all or a forward. The fields are set directly, and onCreateView
     * reads the same values back from the arguments.
     */
    NoteWriteFragment(Note note, NoteSendType sendType) {
        this.note = note;
        this.sendType = sendType;
        // Kept in the arguments too, so that a fragment the system recreates gets them back.
        Bundle arguments = new Bundle();
        arguments.putParcelable("note", note);
        arguments.putSerializable("sendType", sendType);
        setArguments(arguments);
    }

    /** Used for a new note, and by the system when it recreates the fragment. */
    public NoteWriteFragment() {
        this.note = null;
        this.sendType = NoteSendType.NONE;
    }

    /**
     * If a NoteReadFragment is still present, it restores its own toolbar buttons. Otherwise the
     * main toolbar returns. The send and close buttons are hidden and the keyboard listener is
     * cleared in both cases. When the whole screen is destroyed, the bar is left as it is.
     */
    @Override
    public final void onDestroyView() {
        FragmentActivity activity = this.activity;
        if (activity instanceof MainActivity && !activity.isDestroyed()) {
            ((TextView) activity.findViewById(R.id.main_toolbar_title_text_view)).setText(null);
            Fragment fragment = ((BaseActivity) activity).findFragmentByClassName(NoteReadFragment.class.getName());
            if (fragment == null) {
                ((MainActivity) activity).showMainToolBar();
                sendButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            } else {
                ((NoteReadFragment) fragment).setupToolbarButtons();
                sendButton.setVisibility(View.GONE);
                closeButton.setVisibility(View.GONE);
            }
        }
        // The keyboard listener is cleared even when the activity is not a MainActivity or has
        // already been destroyed.
        Utility.setKeyboardListener(activity, null);
        super.onDestroyView();
    }

    /**
     * Every change to the receiver field, including setText from code, starts a new search with
     * the whole current text.
     */
    static class ReceiverTextWatcher implements TextWatcher {
        final NoteWriteFragment fragment;

        ReceiverTextWatcher(NoteWriteFragment noteWriteFragment) {
            fragment = noteWriteFragment;
        }

        @Override
        public final void beforeTextChanged(CharSequence charSequence, int p1, int p2, int p3) {
        }

        @Override
        public final void onTextChanged(CharSequence charSequence, int p1, int p2, int p3) {
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            NoteWriteFragment.searchReceivers(fragment, editable.toString());
        }
    }

    /**
     * A delete reply that clears every attachment row on success. Errors are ignored, so the rows
     * stay as they are.
     */
    static class DeleteAttachmentsListener extends WebService.SolvemexNetworkListener {
        final NoteWriteFragment fragment;

        DeleteAttachmentsListener(NoteWriteFragment noteWriteFragment) {
            fragment = noteWriteFragment;
        }

        @Override
        public final HashMap<String, String> createHeaders() {
            HashMap<String, String> headers = new HashMap<>();
            // Builds the auth headers from the fragment's activity, the same way as the other
            // listeners here.
            WebService.addAuthHeaders(fragment.activity, headers);
            return headers;
        }

        @Override
        public final void onError(int p1, String p2) {
        }

        @Override
        public final void onSuccess(String s) {
            fragment.removeAttachment(null);
        }
    }

    /**
     * Handles the send result. Success shows a toast, passes a bundle with note_list_update set to
     * true to the parent fragment manager's setFragmentResult, then clears the form and goes back.
     */
    static class SendNoteListener extends WebService.SolvemexNetworkListener {
        final NoteWriteFragment fragment;

        SendNoteListener(NoteWriteFragment noteWriteFragment) {
            fragment = noteWriteFragment;
        }

        @Override
        public final HashMap<String, String> createHeaders() {
            HashMap<String, String> headers = new HashMap<>();
            WebService.addAuthHeaders(fragment.activity, headers);
            return headers;
        }

        @Override
        public final void onSuccess(String s) {
            Toast.makeText(fragment.activity, R.string.DN_MESSENGER_NOTE_MAIL_OK, Toast.LENGTH_LONG).show();
            Bundle bundle = new Bundle();
            bundle.putBoolean("note_list_update", true);
            fragment.getParentFragmentManager().setFragmentResult("note_list_update", bundle);
            fragment.clearForm();
            fragment.activity.onBackPressed();
        }

        /**
         * A capacity dialog is shown only when the first error's message is exactly "EXCEEDED
         * OFFICE CAPACITY", as in {"errors":[{"message":"EXCEEDED OFFICE CAPACITY"}]}. Any other
         * reply, including one that is not JSON, gets the generic send error dialog.
         */
        @Override
        public final void onError(int p1, String response) {
            NoteWriteFragment fragment = this.fragment;
            try {
                JSONArray optJSONArray = new JSONObject(response).optJSONArray("errors");
                if (optJSONArray != null && (optJSONArray.length() > 0) && optJSONArray.getJSONObject(0).optString("message").equals("EXCEEDED OFFICE CAPACITY")) {
                    Utility.showMessageResDialog(fragment.activity, R.string.exceeded_office_capacity, null);
                    return;
                }
            } catch (JSONException e) {
            }
            Utility.showOkDialog(fragment.activity, fragment.getString(R.string.DN_MOBILE_NOTE_NO_SEND_ERROR), null);
        }
    }

    /**
     * Carries the keyword captured when the query started to showReceiverSuggestions, along with
     * that query's results.
     */
    static class ReceiverSearchCallback implements RepositoryCallback<List<UnitAndUsersCrossRef>> {
        final NoteWriteFragment fragment;
        final String keyword;

        ReceiverSearchCallback(NoteWriteFragment noteWriteFragment, String str) {
            fragment = noteWriteFragment;
            keyword = str;
        }

        @Override
        public final void onSuccess(Result.Success<List<UnitAndUsersCrossRef>> success) {
            List<UnitAndUsersCrossRef> list = success.data;
            fragment.showReceiverSuggestions(keyword, list);
        }
    }
}
