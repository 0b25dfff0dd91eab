/*
 * Lists note search options from the note_search_options string array, and each row shows an
 * option name beside the current keyword. Every bound row gets a NoteSearchOptionClickListener
 * built from this adapter and the row position. selectOption maps a position to a server filter
 * parameter name and passes it to the listener, which the constructor takes from the
 * NoteListFragment. setKeyword replaces the keyword and redraws all rows.
 */
package kr.co.solvemex.messenger.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.clicklisteners.NoteSearchOptionClickListener;
import kr.co.solvemex.messenger.R;
import kr.co.solvemex.messenger.fragments.NoteListFragment;

public class NoteSearchOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String[] optionNames;
    /**
     * Starts empty, so rows show no keyword until setKeyword is called.
     */
    private String keyword = "";
    private OnSearchOptionAdapterListener listener;

    public interface OnSearchOptionAdapterListener {
        public void onOptionSelected(String option);
    }

    class SearchOptionViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text) TextView text;
        @BindView(R.id.keyword) TextView keyword;

        public SearchOptionViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public NoteSearchOptionAdapter(FragmentActivity fragmentActivity, NoteListFragment listener) {
        this.optionNames = fragmentActivity.getResources().getStringArray(R.array.note_search_options);
        this.listener = listener;
    }

    /**
     * Positions 1 to 4 map to the sender name, receiver name, subject and content filters, and any
     * other value, 0 included, maps to search_all; for example 3 yields filter[subject][like].
     * Does nothing when there is no listener.
     */
    public static void selectOption(NoteSearchOptionAdapter adapter, int option) {
        if(adapter.listener != null) {
            String operator;
            switch(option) {
                case 1: operator = "filter[sender_name][like]"; break;
                case 2: operator = "filter[receiver_name][like]"; break;
                case 3: operator = "filter[subject][like]"; break;
                case 4: operator = "filter[content][like]"; break;
                default: operator = "filter[search_all][like]";
            }

            adapter.listener.onOptionSelected(operator);
        }
    }

    @Override
    public final int getItemCount() {
        return optionNames == null ? 0 : optionNames.length;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates SearchOptionViewHolder instances.
        SearchOptionViewHolder vh = (SearchOptionViewHolder)holder;
        vh.text.setText(optionNames[position]);
        vh.keyword.setText(keyword);

        // A new listener is attached on each bind, so the position it carries matches the row now
        // shown.
        vh.itemView.setOnClickListener(new NoteSearchOptionClickListener(this, position));
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note_search_option, parent, false);
        return new SearchOptionViewHolder(v);
    }

    public final String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;

        // Every row displays the keyword, so the whole list is rebound.
        notifyDataSetChanged();
    }

}
