package app.clicklisteners;

import android.view.View;

import kr.co.solvemex.messenger.adapters.NoteAttachmentAdapter;
import kr.co.solvemex.messenger.models.Note;

/**
 * Action 0 handles the delete button's click and any other value the attachment row's click. Both
 * receive the position fixed at construction, which is not updated if items move.
 */
public final class NoteAttachmentClickListener implements View.OnClickListener {
    public final int action;
    public final NoteAttachmentAdapter adapter;
    public final int position;
    public final Note.Attachment attachment;

    /**
     * The position comes before the attachment and the action comes last. Swapping the two ints
     * still compiles but misroutes clicks.
     */
    public NoteAttachmentClickListener(NoteAttachmentAdapter noteAttachmentAdapter, int i, Note.Attachment attachment, int i2) {
        this.action = i2;
        this.adapter = noteAttachmentAdapter;
        this.position = i;
        this.attachment = attachment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        Note.Attachment attachment = this.attachment;
        int i2 = this.position;
        NoteAttachmentAdapter noteAttachmentAdapter = this.adapter;
        switch (i) {
            case 0:
                NoteAttachmentAdapter.handleDeleteClick(noteAttachmentAdapter, i2, attachment);
                return;
            default:
                NoteAttachmentAdapter.handleItemClick(noteAttachmentAdapter, i2, attachment);
                return;
        }
    }
}
