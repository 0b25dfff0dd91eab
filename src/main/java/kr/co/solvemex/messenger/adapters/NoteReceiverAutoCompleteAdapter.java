/*
 * Shows receiver suggestions as single-line text rows built in code, each row being a unit's
 * display name and code with the current keyword highlighted. setItems, setKeyword and clearItems
 * do not refresh, so the caller must notify the RecyclerView afterward. A tap turns the chosen
 * entry into a tree Node carrying the user id and display name and passes it to the listener.
 */
package kr.co.solvemex.messenger.adapters;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;


import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.room_database.entities.crossref.UnitAndUsersCrossRef;
import kr.co.solvemex.messenger.treeview.Node;
import kr.co.solvemex.messenger.utils.Utility;

public class NoteReceiverAutoCompleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private OnNoteReceiverAutoCompleteAdapterListener listener;
    private List<UnitAndUsersCrossRef> items;
    private String keyword;

    public NoteReceiverAutoCompleteAdapter(OnNoteReceiverAutoCompleteAdapterListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is built without a layout file; padding is in pixels, and long names are cut to
        // one line with an ellipsis.
        TextView textView = new TextView(parent.getContext());

        textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.autocomplete_text));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setPadding(30, 30, 30, 30);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
        );

        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the TextView.
        return new RecyclerView.ViewHolder(textView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UnitAndUsersCrossRef item = items.get(position);
        // A unit named "Sales" with code "S01" shows as "Sales (S01)".
        String name = item.unitDisplayName + " (" + item.unitCode + ")";
        ((TextView) holder.itemView).setText(Utility.highlightFirstMatch(holder.itemView.getContext(), name, keyword));
        // A new listener is created on every bind so a recycled row reports its current item.
        holder.itemView.setOnClickListener(new MultiClickListener(1, this, item));
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Clears the list given to setItems, which is the same object the caller holds.
     */
    public void clearItems() {
        if (this.items == null) {
            return;
        }

        this.items.clear();
    }

    public void setItems(List<UnitAndUsersCrossRef> items) {
        this.items = items;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public static void handleItemClick(NoteReceiverAutoCompleteAdapter adapter, UnitAndUsersCrossRef item) {
        if (adapter.listener != null) {
            // The node holds the user id and unit display name; its other two arguments are fixed
            // at zero.
            Node node = new Node(0L, item.userId, item.unitDisplayName, 0);

            adapter.listener.onNodeSelected(node);
        }
    }

    public interface OnNoteReceiverAutoCompleteAdapterListener {
        public void onNodeSelected(Node node);
    }
}
