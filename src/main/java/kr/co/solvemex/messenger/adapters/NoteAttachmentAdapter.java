/*
 * Lists a note's attachments, where each row shows a file-type icon chosen from the name's
 * extension, the size, and download, delete and progress controls. Two flags set the row behavior:
 * deletable shows delete buttons and hides download and row clicks, and expanded chooses between
 * all attachments and at most two. The attachment list is kept by reference, and the constructor
 * swaps null for an empty list, so the mutating methods can assume it exists. The mutators other
 * than toggleExpanded and removeAll do not refresh the view; callers must notify. Delete and row
 * clicks both end in the listener's onAttachmentClick.
 */
package kr.co.solvemex.messenger.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import app.clicklisteners.NoteAttachmentClickListener;
import kr.co.solvemex.messenger.Account;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.models.Note;
import kr.co.solvemex.messenger.utils.Utility;

public class NoteAttachmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Note.Attachment> attachments;
    private OnNoteAttachmentAdapterListener listener;
    private boolean expanded = false;
    private boolean deletable = false;

    /**
     * Guarding against null here lets addItem, clearItems and removeItem use the list without
     * their own null checks.
     */
    public NoteAttachmentAdapter(ArrayList<Note.Attachment> attachments, OnNoteAttachmentAdapterListener listener) {
        this.attachments = attachments;

        if (attachments == null) {
            this.attachments = new ArrayList<>();
        }

        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_note_attachment, parent, false);

        return new AttachmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Note.Attachment item = this.attachments.get(position);
        AttachmentViewHolder attachmentViewHolder = (AttachmentViewHolder) holder;

        attachmentViewHolder.nameText.setText(item.getName());
        // Shows the size in parentheses, for example "(" + formatted size + ")".
        attachmentViewHolder.sizeText.setText(String.format("(%s)", Utility.formatFileSize(item.getSize())));

        int icon = R.drawable.ic_file_etc;

        // The extension is the last dot-separated part, lowercased: "Report.Final.PDF" gives
        // "pdf", while "README" or "file." give one part and keep the generic icon.
        if (!item.getName().isEmpty()) {
            String parts[] = item.getName().split("\\.");

            if (parts.length >= 2) {
                String ext = parts[parts.length - 1].toLowerCase();

                // Any extension not listed here keeps the generic icon set above.
                switch (ext) {
                    case "ai":
                        icon = R.drawable.ic_file_ai;

                        break;
                    case "arj":
                    case "gz":
                    case "rar":
                    case "tar":
                    case "zip":
                        icon = R.drawable.ic_file_zip;

                        break;
                    case "avi":
                    case "mov":
                    case "mpeg":
                    case "mpg":
                        icon = R.drawable.ic_file_avi;

                        break;
                    case "bat":
                        icon = R.drawable.ic_file_bat;

                        break;
                    case "bin":
                        icon = R.drawable.ic_file_bin;

                        break;
                    case "bmp":
                    case "jpg":
                    case "jpeg":
                    case "pcx":
                        icon = R.drawable.ic_file_jpg;

                        break;
                    case "com":
                    case "txt":
                        icon = R.drawable.ic_file_txt;

                        break;
                    case "doc":
                    case "docx":
                        icon = R.drawable.ic_file_doc;

                        break;
                    case "eps":
                        icon = R.drawable.ic_file_eps;

                        break;
                    case "exe":
                    case "lha":
                        icon = R.drawable.ic_file_exe;

                        break;
                    case "fla":
                    case "swf":
                        icon = R.drawable.ic_file_fla;

                        break;
                    case "asf":
                    case "flv":
                    case "rm":
                        icon = R.drawable.ic_file_rm;

                        break;
                    case "gif":
                        icon = R.drawable.ic_file_gif;

                        break;
                    case "htm":
                        icon = R.drawable.ic_file_htm;

                        break;
                    case "hwp":
                        icon = R.drawable.ic_file_hwp;

                        break;
                    case "iso":
                        icon = R.drawable.ic_file_iso;

                        break;
                    case "mp3":
                    case "ra":
                    case "ram":
                    case "wav":
                        icon = R.drawable.ic_file_mp3;

                        break;
                    case "pdf":
                        icon = R.drawable.ic_file_pdf;

                        break;
                    case "png":
                        icon = R.drawable.ic_file_png;

                        break;
                    case "ppt":
                    case "pptx":
                        icon = R.drawable.ic_file_ppt;

                        break;
                    case "psd":
                        icon = R.drawable.ic_file_psd;

                        break;
                    case "rtf":
                        icon = R.drawable.ic_file_rtf;

                        break;
                    case "xls":
                    case "xlsx":
                        icon = R.drawable.ic_file_xls;

                        break;
                }
            }
        }

        attachmentViewHolder.iconImg.setImageResource(icon);

        // The download button appears only when rows are not deletable and the account allows file
        // downloads.
        Account account = Account.getInstance(attachmentViewHolder.downloadBtn.getContext());

        attachmentViewHolder.downloadBtn.setVisibility(this.deletable || (!account.isFileDownload()) ? View.GONE : View.VISIBLE);
        // The delete button is hidden during an upload, so an attachment cannot be removed
        // mid-transfer.
        attachmentViewHolder.deleteBtn.setVisibility(this.deletable && !item.isUploading() ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the bar's space, so the row does not change size when a
        // transfer starts or stops.
        attachmentViewHolder.progressBar.setVisibility(item.isUploading() || item.isDownloading() ? View.VISIBLE : View.INVISIBLE);

        // Checks for zero size before dividing; otherwise progress is percent of the active
        // transfer, such as downloading 512 of 2048 bytes giving 51200 / 2048 = 25.
        if (item.getSize() == 0 || (item.getDownloadCompleteSize() == 0 && item.getUploadCompleteSize() == 0)) {
            attachmentViewHolder.progressBar.setProgress(0);
        } else {
            int progress = (int) (((item.isDownloading() ? item.getDownloadCompleteSize() : item.getUploadCompleteSize()) * 100) / item.getSize());
            attachmentViewHolder.progressBar.setProgress(progress);
        }

        // The null row listener clears one left from an earlier bind of a recycled holder; the
        // position passed on is the one current at bind time.
        if (this.deletable) {
            attachmentViewHolder.itemView.setOnClickListener(null);
            attachmentViewHolder.deleteBtn.setOnClickListener(new NoteAttachmentClickListener(this, position, item, 0));
        } else {
            attachmentViewHolder.itemView.setOnClickListener(new NoteAttachmentClickListener(this, position, item, 1));
        }
    }

    @Override
    public int getItemCount() {
        if (this.attachments == null) {
            return 0;
        } else {
            // Collapsed lists show at most two rows; with 5 attachments the count is 2 until
            // toggleExpanded is called.
            return this.expanded ? this.attachments.size() : Math.min(2, this.attachments.size());
        }
    }

    /**
     * Adds to the shared list without refreshing; the caller must notify.
     */
    public void addItem(Note.Attachment attachment) {
        this.attachments.add(attachment);
    }

    public void toggleExpanded() {
        this.expanded = !this.expanded;

        notifyDataSetChanged();
    }

    /**
     * Affects only later binds; refresh visible rows afterward.
     */
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    /**
     * Totals every attachment, including those hidden while collapsed.
     */
    public String getTotalSizeText() {
        if (this.attachments == null) {
            return Utility.formatFileSize(0);
        }

        int size = 0;

        for (Note.Attachment attachment : this.attachments) {
            size += attachment.getSize();
        }

        return Utility.formatFileSize(size);
    }

    /**
     * Returns null for a position past the end instead of throwing.
     */
    public Note.Attachment getAttachment(int position) {
        if (this.attachments != null && this.attachments.size() > position) {
            return this.attachments.get(position);
        }

        return null;
    }

    /**
     * The live list as a raw type, the same object getItems returns.
     */
    public ArrayList getAttachments() {
        return this.attachments;
    }

    public int getAttachmentCount() {
        if (this.attachments == null) {
            return 0;
        }

        return this.attachments.size();
    }

    /**
     * Empties the list without refreshing; removeAll adds the refresh.
     */
    public void clearItems() {
        this.attachments.clear();
    }

    public void removeAll() {
        clearItems();

        notifyDataSetChanged();
    }

    public ArrayList<Note.Attachment> getItems() {
        return this.attachments;
    }

    /**
     * Delete and row clicks reach the same callback with the same arguments, so the listener can
     * tell them apart only by the deletable state it set.
     */
    public static void handleDeleteClick(NoteAttachmentAdapter adapter, int position, Note.Attachment attachment) {
        if (adapter.listener != null) {
            adapter.listener.onAttachmentClick(position, attachment);
        }
    }

    public static void handleItemClick(NoteAttachmentAdapter adapter, int position, Note.Attachment attachment) {
        if (adapter.listener != null) {
            adapter.listener.onAttachmentClick(position, attachment);
        }
    }

    /**
     * Removes by Attachment.equals and does not refresh.
     */
    public void removeItem(Note.Attachment attachment) {
        this.attachments.remove(attachment);
    }

    /**
     * Fields are package-private so the binding class can assign them.
     */
    class AttachmentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.note_attachment_icon)
        ImageView iconImg;

        @BindView(R.id.note_attachment_file_name)
        TextView nameText;

        @BindView(R.id.note_attachment_size)
        TextView sizeText;

        @BindView(R.id.note_attachment_download_btn)
        ImageView downloadBtn;

        @BindView(R.id.note_attachment_delete_btn)
        ImageButton deleteBtn;

        @BindView(R.id.note_attachment_progress)
        ProgressBar progressBar;

        public AttachmentViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnNoteAttachmentAdapterListener {
        void onAttachmentClick(int position, Note.Attachment attachment);
    }
}
