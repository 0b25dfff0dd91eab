/*
 * Click handler for the note write screen, chosen by mode. Mode 0 validates the note and sends it.
 * Mode 1 checks storage permission and opens a document picker for attachments. Mode 2 swaps in
 * the receiver edit field. Mode 3 asks the server to delete uploaded attachments. Any other mode
 * clears the local attachment list.
 */
package kr.co.solvemex.messenger.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.activities.BaseActivity;
import kr.co.solvemex.messenger.adapters.NoteAttachmentAdapter;
import kr.co.solvemex.messenger.models.Note;
import kr.co.solvemex.messenger.utils.Utility;

import org.json.JSONArray;

public final class NoteWriteClickListener implements View.OnClickListener {

    public final int mode;
    public final NoteWriteFragment fragment;

    @SuppressWarnings("all")
    public NoteWriteClickListener(NoteWriteFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (mode == 0) {
            int DEFAULT_VALUE = NoteWriteFragment.DEFAULT_VALUE;

            {
                // The keyboard is hidden before any checks, so it is also closed when validation
                // stops the send.
                Utility.hideKeyboard(fragment.activity, null);
            } {
                // Checks run in order and the first failure shows its dialog and returns, so only
                // one message appears per click.
                if (fragment.selectedNodes.isEmpty()) {
                    Utility.showMessageResDialog(fragment.activity, R.string.note_no_receiver, null);
                    return;
                }
            } {
                // The subject is trimmed before measuring: "   " trims to "", has length 0, and
                // shows the empty-subject dialog.
                String subject = fragment.subjectEdit.getText().toString().trim();
                if (subject.length() < 1) {
                    Utility.showMessageResDialog(fragment.activity, R.string.board_subject_empty, null);
                    return;
                }

                // 20000 characters passes; 20001 is rejected.
                if (subject.length() > 20000) {
                    Utility.showMessageResDialog(fragment.activity, R.string.note_content_too_long, null);
                    return;
                }
            } {
                // The content is not trimmed, so content of only spaces, such as "  " with length
                // 2, passes the empty check.
                String content = fragment.contentEdit.getText().toString();

                // The content must be from 1 to 20000 characters long, counting any spaces.
                if (content.length() < 1) {
                    Utility.showMessageResDialog(fragment.activity, R.string.board_content_empty, null);
                    return;
                }

                if (content.length() > 20000) {
                    Utility.showMessageResDialog(fragment.activity, R.string.common_text_too_long, null);
                    return;
                }

            }

            // Stays null when no attachment adapter exists, and the send call receives that null.
            ArrayList<Note.Attachment> attachList = null;
            if (fragment.attachmentRecyclerView.getAdapter() != null) {
                NoteAttachmentAdapter adapter = ((NoteAttachmentAdapter)fragment.attachmentRecyclerView.getAdapter());
                attachList = adapter.getAttachments();
                for (Note.Attachment attachment : attachList) {
                    // A single attachment still uploading blocks the whole send.
                    if (attachment.isUploading()) {
                        Utility.showMessageResDialog(fragment.activity, R.string.note_attach_upload_progress, null);
                        return;
                    }
                }
            }

            // The subject and content are read from the fields again here, with the subject
            // trimmed the same way as in the checks.
            fragment.networkController.sendMemo(fragment.subjectEdit.getText().toString().trim(), fragment.contentEdit.getText().toString(), fragment.selectedNodes, attachList, new NoteWriteFragment.SendNoteListener(fragment));

        } else if (mode == 1) {
            final int DEFAULT_VALUE = NoteWriteFragment.DEFAULT_VALUE;

            {
                final BaseActivity baseActivity = (BaseActivity) fragment.activity;
                final String storagePermission = Utility.getMediaImagePermission();
                final String content = fragment.getString(R.string.alert_need_storage_permission);
                // When permission is not granted, the click stops here and no picker opens.
                boolean result = Utility.checkStoragePermission(baseActivity, storagePermission, content, 0);
                if (!result) {
                    return;
                }
            }

            {
                if (fragment.attachmentRecyclerView.getAdapter() != null) {
                    NoteAttachmentAdapter adapter = (NoteAttachmentAdapter) fragment.attachmentRecyclerView.getAdapter();
                    ArrayList<Note.Attachment> attachList = adapter.getAttachments();
                    for (Note.Attachment attach : attachList) {
                        // Each attachment that is still uploading shows a long toast, but the
                        // picker below still opens.
                        if (attach.isUploading()) {
                            Toast.makeText(fragment.activity, R.string.note_attach_uploading, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            {
                Intent intent = new Intent();
                // Any MIME type is allowed, and the picker may return several documents at once.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                // Request code 10 is the value the fragment's onActivityResult receives back with
                // the chosen documents.
                fragment.startActivityForResult(intent, 10);
            }
        } else if (mode == 2) {
            int DEFAULT_VALUE = NoteWriteFragment.DEFAULT_VALUE;
            fragment.getClass();
            {
                // INVISIBLE hides the clicked view but keeps its layout space.
                v.setVisibility(View.INVISIBLE);
            }

            {
                // The edit is cleared first, then shown and focused, so typing starts from an
                // empty field.
                fragment.receiverEdit.setText("");
                fragment.receiverEdit.setVisibility(View.VISIBLE);
                fragment.receiverEdit.requestFocus();
            }
        } else if (mode == 3) {
            if (fragment.attachmentRecyclerView.getAdapter() != null) {
                int uploadedCount = 0;
                NoteAttachmentAdapter adapter = (NoteAttachmentAdapter)fragment.attachmentRecyclerView.getAdapter();
                JSONArray attachmentNoArray = new JSONArray();
                ArrayList<Note.Attachment> attachments = adapter.getAttachments();
                // Only attachments already uploaded are collected. For example, if three
                // attachments include two uploaded ones numbered 11 and 12, the array holds
                // [11,12] and the count is 2.
                for (Note.Attachment attachment : attachments) {
                    if (attachment.isUpload()) {
                        uploadedCount++;
                        long attachmentNo = attachment.getNo();
                        attachmentNoArray.put(attachmentNo);
                    }
                }
                // No request is sent when nothing has been uploaded.
                if (uploadedCount != 0) {
                    fragment.networkController.deleteAttachments(attachmentNoArray, new NoteWriteFragment.DeleteAttachmentsListener(fragment));
                }
            }
        } else {
            // This only clears the local list; no server call is made.
            if (fragment.attachmentRecyclerView.getAdapter() != null) {
                NoteAttachmentAdapter adapter = (NoteAttachmentAdapter) fragment.attachmentRecyclerView.getAdapter();
                adapter.removeAll();
            }
        }
    }
}
