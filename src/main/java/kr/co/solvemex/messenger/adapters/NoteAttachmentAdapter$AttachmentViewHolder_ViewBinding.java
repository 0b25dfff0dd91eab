/*
 * Finds the six attachment-row views in an inflated row by resource id and stores them in the
 * fields of an AttachmentViewHolder: icon, file name, size, download button, delete button and
 * progress bar. A required-view helper checks each view against its expected widget type and fails
 * with the field name if the id is missing.
 */
package kr.co.solvemex.messenger.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class NoteAttachmentAdapter$AttachmentViewHolder_ViewBinding implements Unbinder {
    public NoteAttachmentAdapter$AttachmentViewHolder_ViewBinding(NoteAttachmentAdapter.AttachmentViewHolder target, View source) {
        target.iconImg = Utils.findRequiredViewAsType(source, R.id.note_attachment_icon, "field 'iconImg'", ImageView.class);
        target.nameText = Utils.findRequiredViewAsType(source, R.id.note_attachment_file_name, "field 'nameText'", TextView.class);
        target.sizeText = Utils.findRequiredViewAsType(source, R.id.note_attachment_size, "field 'sizeText'", TextView.class);
        // The download control is cast to ImageView, not ImageButton, which matches the holder's
        // field type.
        target.downloadBtn = Utils.findRequiredViewAsType(source, R.id.note_attachment_download_btn, "field 'downloadBtn'", ImageView.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.note_attachment_delete_btn, "field 'deleteBtn'", ImageButton.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.note_attachment_progress, "field 'progressBar'", ProgressBar.class);
    }

    /**
     * Leaves the holder's view references in place.
     */
    @Override
    public void unbind() {
    }
}
