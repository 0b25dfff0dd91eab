/*
 * Hides the soft keyboard whenever the contact list's scroll state changes while the search box
 * has focus. It reads the fragment's bound search box and activity directly.
 */
package kr.co.solvemex.messenger.fragments;

import androidx.recyclerview.widget.RecyclerView;

import kr.co.solvemex.messenger.utils.Utility;

class ContactScrollListener extends RecyclerView.OnScrollListener {
    final ContactFragment fragment;

    ContactScrollListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (this.fragment.mSearchBox.isFocused())
            Utility.hideKeyboard(this.fragment.activity, this.fragment.mSearchBox);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
