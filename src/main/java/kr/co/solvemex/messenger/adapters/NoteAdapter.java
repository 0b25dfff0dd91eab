/*
 * Feeds a RecyclerView list of notes, where each row shows the other party's name, the date with
 * an attachment marker, the subject, a star and a selection check box. Unread notes are drawn
 * bold, and the search keyword from the listener is highlighted in the name and subject. The
 * adapter holds the caller's note list by reference, plus its own list of selected notes; the
 * row's background and check box reflect that selection. The static handle* methods take the
 * adapter as an argument, so click listener objects outside the class can change the selection and
 * reach OnNoteAdapterListener. Methods that change the list find notes by number and then refresh
 * the view.
 */
package kr.co.solvemex.messenger.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import app.clicklisteners.NoteClickListener;

import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.models.Note;
import kr.co.solvemex.messenger.utils.SolvemexDateFormat;
import kr.co.solvemex.messenger.utils.Utility;

public class NoteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Same list object the caller passed in, so addItems, removeItems, markRead and updateStar
     * also change the caller's list.
     */
    private ArrayList<Note> items;
    private boolean showTypeIcon = false;
    /**
     * Holds the same Note objects as items; contains and remove here use Note.equals, while
     * toggleAllChecked matches by note number.
     */
    private ArrayList<Note> selected = new ArrayList<>();
    /**
     * Must be non-null whenever rows are bound, because onBindViewHolder calls getKeyword on it
     * without a check.
     */
    private OnNoteAdapterListener listener;

    public NoteAdapter(ArrayList<Note> items, OnNoteAdapterListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_note, parent, false);

        return new NoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Note item = this.items.get(position);
        final NoteViewHolder noteViewHolder = (NoteViewHolder) holder;

        // Read notes use the normal weight and unread ones bold; name and subject are also enabled
        // only for read notes, which lets their text color differ by read state.
        final Typeface typeFont = item.isRead() ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD;
        int typeIcon;

        String keyword = listener.getKeyword();

        // 사용자 이름 및 그룹명
        String name = item.isSend() ? item.getSimpleReceiver(holder.itemView.getContext()) : item.getSender().getName();
        // Sent notes show a summary of the receivers, and received notes show the sender's name.
        noteViewHolder.nameText.setText(Utility.highlightFirstMatch(noteViewHolder.nameText.getContext(), name, keyword));
        noteViewHolder.nameText.setEnabled(item.isRead());
        noteViewHolder.nameText.setTypeface(typeFont);

        // 날짜 및 첨부파일
        typeIcon = item.isHasAttach() ? R.drawable.ic_note_attachment : 0;
        // A resource id of 0 means no drawable, so notes without attachments get no start icon
        // beside the date.
        noteViewHolder.dateText.setCompoundDrawablesWithIntrinsicBounds(typeIcon, 0, 0, 0);
        noteViewHolder.dateText.setCompoundDrawablePadding(10);
        String date = SolvemexDateFormat.format(holder.itemView.getContext(), item.getCreatedAt(), "yyyy-MM-dd'T'HH:mm:ss");
        noteViewHolder.dateText.setText(date);

        // 제목 및 보낸/받은 쪽지 아이콘
        noteViewHolder.subjectText.setText(Utility.highlightFirstMatch(noteViewHolder.subjectText.getContext(), item.getSubject(), keyword));
        noteViewHolder.subjectText.setEnabled(item.isRead());
        noteViewHolder.subjectText.setTypeface(typeFont);

        // typeIcon still holds the attachment icon here; without this reset, a note with an
        // attachment would show that icon on the subject when showTypeIcon is off.
        typeIcon = 0;

        if (showTypeIcon) {
            typeIcon = item.isSend() ? R.drawable.ic_note_sent : R.drawable.ic_note_received;
        }

        noteViewHolder.subjectText.setCompoundDrawablesWithIntrinsicBounds(typeIcon, 0, 0, 0);
        noteViewHolder.subjectText.setCompoundDrawablePadding(10);

        // 중요도 설정
        noteViewHolder.starCheckBox.setChecked(item.isStar());
        // Listeners are created again on every bind because a recycled holder now shows a
        // different note; the three listeners differ only in their mode argument (0 star, 1 check
        // box, 2 row).
        noteViewHolder.starCheckBox.setOnClickListener(new NoteClickListener(this, item, 0));

        // 선택 항목 설정
        int bg = selected.contains(item) ? R.color.note_selected_bg : R.color.white;
        holder.itemView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), bg));
        noteViewHolder.checkBox.setChecked(selected.contains(item));
        noteViewHolder.checkBox.setOnClickListener(new NoteClickListener(this, item, 1));
        // The wider area around the check box gets a listener that is given the holder instead of
        // the note.
        noteViewHolder.checkBoxLayout.setOnClickListener(new CheckBoxClickListener(noteViewHolder));
        noteViewHolder.itemView.setOnClickListener(new NoteClickListener(this, item, 2));
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return items == null ? 0 : items.size();
    }

    /**
     * Appends to the current list in place; if no list was ever set, the new notes are dropped, so
     * the first page must arrive through the constructor or setItems.
     */
    public void addItems(ArrayList<Note> items) {
        if (this.items == null) {
            return;
        }

        this.items.addAll(items);

        notifyDataSetChanged();
    }

    /**
     * Replaces the list reference but leaves the selection as it is, so the selection can still
     * hold notes from the old list.
     */
    public void setItems(ArrayList<Note> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    /**
     * Only changes later binds; no refresh is triggered, so the caller must refresh visible rows.
     */
    public void setShowTypeIcon(boolean showTypeIcon) {
        this.showTypeIcon = showTypeIcon;
    }

    // 전체 선택 / 해제
    public void toggleAllChecked() {
        // Only the counts are compared: with 5 notes and 2 selected, the loop adds the 3 missing
        // notes (matched by number) to get 5, and the next call clears all of them.
        if (selected.size() == items.size()) {
            selected.clear();
        } else {
            for (Note item : items) {
                boolean isExist = false;

                for (Note note : selected) {
                    if (item.getNo() == note.getNo()) {
                        isExist = true;

                        break;
                    }
                }

                if (!isExist) {
                    selected.add(item);
                }
            }
        }

        notifyDataSetChanged();

        if (listener != null) {
            listener.onSelectionChanged(items.size(), selected);
        }
    }

    /**
     * Empties the selection and reports a selection of 0 to the listener, so any selection UI can
     * reset.
     */
    public void clearCheckedItems() {
        if (selected == null) {
            return;
        }

        selected.clear();

        notifyDataSetChanged();

        if (listener != null) {
            listener.onSelectionChanged(items.size(), selected);
        }
    }

    // 마지막 항목의 번호를 가져온다.
    public long getLastNo() {
        // Returns 0 for a missing or empty list instead of throwing.
        if (items == null || items.isEmpty()) {
            return 0;
        }

        return items.get(items.size() - 1).getNo();
    }

    /**
     * The first (newest) note's number, or 0 for a missing or empty list. Later pages are counted
     * from it with page[offset], so notes that arrive in the meantime do not shift the offset.
     */
    public long getPageFrom() {
        if (items == null || items.isEmpty()) {
            return 0;
        }

        return items.get(0).getNo();
    }

    /**
     * Returns the live selection list, not a copy; later toggles change what the caller holds.
     */
    public ArrayList<Note> getCheckedNotes() {
        return selected;
    }

    /**
     * Removes by Note.equals without refreshing the view or touching the selection; the caller
     * must call a notify method.
     */
    public void removeItems(List<Note> notes) {
        if (notes.size() < 1) {
            return;
        }

        items.removeAll(notes);
    }

    /**
     * Removes the first note with this number and reports only that position, so the RecyclerView
     * can animate the single removal.
     */
    public void removeItemByNo(long id) {
        if (items == null) {
            return;
        }

        Note removalNote = null;
        int removedPosition = -1;

        for (Note item : items) {
            if (item.getNo() == id) {
                removalNote = item;
                removedPosition = items.indexOf(item);

                break;
            }
        }

        if (removalNote == null || removedPosition == -1) {
            return;
        }

        items.remove(removalNote);

        notifyItemRemoved(removedPosition);
    }

    /**
     * Changes the shared Note object in place and refreshes only if a note with that number
     * exists.
     */
    public void markRead(long noteNo) {
        if (items == null) {
            return;
        }

        boolean changed = false;

        for (Note item : items) {
            if (item.getNo() == noteNo) {
                item.setRead(true);
                changed = true;

                break;
            }
        }

        if (changed) {
            notifyDataSetChanged();
        }
    }

    /**
     * Same lookup as markRead; an unknown number leaves everything unchanged and skips the
     * refresh.
     */
    public void updateStar(boolean isStar, long id) {
        if (items == null) {
            return;
        }

        boolean isChanged = false;

        for (Note item : items) {
            if (item.getNo() == id) {
                item.setStar(isStar);

                isChanged = true;

                break;
            }
        }

        if (isChanged) {
            notifyDataSetChanged();
        }
    }

    public static void handleItemClick(NoteAdapter adapter, Note note) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(note);
        }
    }

    /**
     * Reads the check box after the click has already flipped it, then rebinds every row so the
     * background color follows the new selection state.
     */
    public static void handleCheckChanged(NoteAdapter adapter, Note note, View view) {
        CheckBox checkBox = (CheckBox) view;

        if (checkBox.isChecked()) {
            adapter.selected.add(note);
        } else {
            adapter.selected.remove(note);
        }

        adapter.notifyDataSetChanged();

        if (adapter.listener != null) {
            adapter.listener.onSelectionChanged(adapter.items.size(), adapter.selected);
        }
    }

    /**
     * Only reports the new state and leaves the note unchanged; updateStar is the adapter's way to
     * store a new star state.
     */
    public static void handleStarChanged(NoteAdapter adapter, Note note, View view) {
        CheckBox checkBox = (CheckBox) view;

        if (adapter.listener != null) {
            adapter.listener.onStarChanged(note, checkBox.isChecked());
        }
    }

    /**
     * Fields are package-private so the binding class in this package can assign them.
     */
    class NoteViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.note_item_name)
        TextView nameText;

        @BindView(R.id.note_item_date)
        TextView dateText;

        @BindView(R.id.note_item_subject)
        TextView subjectText;

        @BindView(R.id.note_item_star)
        CheckBox starCheckBox;

        @BindView(R.id.note_item_check_box)
        CheckBox checkBox;

        @BindView(R.id.note_item_check_box_layout)
        View checkBoxLayout;

        public NoteViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * getKeyword is called on every bind, so a new keyword takes effect on the next refresh.
     */
    public interface OnNoteAdapterListener {
        void onItemClick(Note item);
        void onStarChanged(Note item, boolean isStar);
        void onSelectionChanged(int itemCount, ArrayList<Note> selected);
        String getKeyword();
    }
}
