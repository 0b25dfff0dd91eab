/*
 * Records how many bytes of a note attachment have downloaded and asks the attachment list to
 * rebind that one row, so the read fragment's progress display updates.
 */
package kr.co.solvemex.messenger.fragments;

import androidx.recyclerview.widget.RecyclerView;

import kr.co.solvemex.messenger.models.Note;

public final class AttachmentProgressRunnable implements Runnable {

    public final Note.Attachment attachment;
    public final long size;
    public final int position;
    public final NoteReadFragment listener;

    public AttachmentProgressRunnable(NoteReadFragment listener, Note.Attachment attachment, long size, int position) {
        this.listener = listener;
        this.attachment = attachment;
        this.size = size;
        this.position = position;
    }

    @Override
    public final void run() {
        // The size is stored first so that the row rebind below reads the new value.
        attachment.setDownloadCompleteSize(size);
        NoteReadFragment fragment = listener;
        RecyclerView.Adapter adapter = fragment.attachmentRecyclerView.getAdapter();
        // Only the row at position is rebound, so position must match the attachment's row in the
        // adapter.
        adapter.notifyItemChanged(position);
    }
}
