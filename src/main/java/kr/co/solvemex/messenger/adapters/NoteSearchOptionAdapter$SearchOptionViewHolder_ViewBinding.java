/*
 * ButterKnife binding for SearchOptionViewHolder: the constructor finds the text and keyword
 * TextViews by id in the row view and stores them in the holder, throwing if either is missing or
 * of another type. unbind leaves both fields set.
 */
package kr.co.solvemex.messenger.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.co.solvemex.messenger.R;

public class NoteSearchOptionAdapter$SearchOptionViewHolder_ViewBinding implements Unbinder {
    public NoteSearchOptionAdapter$SearchOptionViewHolder_ViewBinding(NoteSearchOptionAdapter.SearchOptionViewHolder searchOptionViewHolder, View view) {
        searchOptionViewHolder.text = Utils.findRequiredViewAsType(view, R.id.text, "field 'text'", TextView.class);
        searchOptionViewHolder.keyword = Utils.findRequiredViewAsType(view, R.id.keyword, "field 'keyword'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
