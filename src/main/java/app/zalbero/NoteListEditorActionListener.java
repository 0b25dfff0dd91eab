/*
 * Editor action handler for the note list. On the keyboard's search action, it selects the filter
 * option whose key is filter[search_all][like].
 */
package app.zalbero;

import android.view.KeyEvent;
import android.widget.TextView;

import kr.co.solvemex.messenger.fragments.NoteListFragment;

public final class NoteListEditorActionListener implements TextView.OnEditorActionListener {
    public final NoteListFragment fragment;

    public NoteListEditorActionListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 3 is EditorInfo.IME_ACTION_SEARCH
        if (i != 3) {
            // Other actions return false, so the editor handles them as usual.
            return false;
        }
        int i2 = NoteListFragment.ZERO;
        this.fragment.onOptionSelected("filter[search_all][like]");
        // Returning true consumes the search action, so the editor does not also run its default
        // handling.
        return true;
    }
}
