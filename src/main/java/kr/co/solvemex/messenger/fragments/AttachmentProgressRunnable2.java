/*
 * Pushes an upload progress update for one note attachment into the write screen's attachment
 * list. The constructor captures the fragment, a base index plus offset that locate the row, and
 * two size values. run takes the adapter from the fragment's attachment RecyclerView, writes both
 * sizes onto the attachment at that row and redraws only that row.
 */
package kr.co.solvemex.messenger.fragments;

import kr.co.solvemex.messenger.adapters.NoteAttachmentAdapter;
import kr.co.solvemex.messenger.models.Note;

public final class AttachmentProgressRunnable2 implements Runnable {
    public final NoteWriteFragment parent;
    public final int baseIndex;
    public final int offset;
    public final long size;

    public AttachmentProgressRunnable2(kr.co.solvemex.messenger.fragments.NoteWriteFragment parent, int baseIndex, int offset, long size, long uploadCompleteSize) {
        this.parent = parent;
        this.baseIndex = baseIndex;
        this.offset = offset;
        this.size = size;
        this.uploadCompleteSize = uploadCompleteSize;
    }

    public final long uploadCompleteSize;

    @Override
    public final void run() {
        kr.co.solvemex.messenger.fragments.NoteWriteFragment local = this.parent;
        kr.co.solvemex.messenger.models.Note.Attachment localAttachment;
        NoteAttachmentAdapter attachmentAdapter = (NoteAttachmentAdapter)local.attachmentRecyclerView.getAdapter();
        int index = this.baseIndex + this.offset;
        // A negative position, such as base 2 with offset -3, is skipped, as is any row for which
        // getAttachment returns null.
        if (index >= 0 && (localAttachment = attachmentAdapter.getAttachment(index)) != null) {
            localAttachment.setSize(this.size);
            localAttachment.setUploadCompleteSize(this.uploadCompleteSize);
            local.attachmentRecyclerView.getAdapter().notifyItemChanged(index);
        }
    }
}
