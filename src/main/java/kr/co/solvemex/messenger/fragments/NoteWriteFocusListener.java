/*
 * Focus handler for the note receiver edit field. The receiver expand box is checked when the
 * field gains focus and unchecked when it loses focus. Gaining focus shows the keyboard. Losing
 * focus hides the autocomplete list and the edit field, shows the receiver text instead, and hides
 * the keyboard.
 */
package kr.co.solvemex.messenger.fragments;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import kr.co.solvemex.messenger.utils.Utility;

public final class NoteWriteFocusListener implements View.OnFocusChangeListener {

    public final NoteWriteFragment fragment;
    /**
     * The activity is kept from construction and used for the keyboard calls.
     */
    public final Activity activity;

    public NoteWriteFocusListener(NoteWriteFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The box always mirrors the focus state, set before the keyboard is shown or hidden.
        fragment.receiverExpandCheck.setChecked(hasFocus);

        if (hasFocus) {
            Utility.showKeyboard(activity, v);
        } else {
            {
                // 자동완성 컨트롤 숨김.
                fragment.autoCompleteRecyclerView.setVisibility(View.GONE);
            } {
                // Hide receiver edit field and show receiver text.
                v.setVisibility(View.INVISIBLE);
                // The receiver text takes the place of the edit field, which stays INVISIBLE and
                // keeps its space.
                fragment.receiverText.setVisibility(View.VISIBLE);
                Utility.hideKeyboard(activity, v);
            }
        }
    }
}
