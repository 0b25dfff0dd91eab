package kr.co.solvemex.messenger.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

/**
 * Fills each AttachmentViewHolder field from the inflated row by its id. The quoted text names the
 * field for that lookup, and all six are set before any bind.
 */
public class NoteAttachmentAdapter$AttachmentViewHolder_ViewBinding implements Unbinder {
    public NoteAttachmentAdapter$AttachmentViewHolder_ViewBinding(NoteAttachmentAdapter.AttachmentViewHolder target, View source) {
        target.iconImg = Utils.findRequiredViewAsType(source, 2131296537, "field 'iconImg'", ImageView.class);
        target.nameText = Utils.findRequiredViewAsType(source, 2131296536, "field 'nameText'", TextView.class);
        target.sizeText = Utils.findRequiredViewAsType(source, 2131296540, "field 'sizeText'", TextView.class);
        target.downloadBtn = Utils.findRequiredViewAsType(source, 2131296535, "field 'downloadBtn'", ImageView.class);
        target.deleteBtn = Utils.findRequiredViewAsType(source, 2131296534, "field 'deleteBtn'", ImageButton.class);
        target.progressBar = Utils.findRequiredViewAsType(source, 2131296538, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
    }
}
