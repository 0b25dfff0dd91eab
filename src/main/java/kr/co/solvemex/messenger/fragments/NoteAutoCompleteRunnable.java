/*
 * Runs one of two steps for the note receiver auto-complete list, chosen by action. Action 0 only
 * attaches the adapter to the fragment's auto-complete RecyclerView. Any other value sizes and
 * places that list under the receiver row, makes it visible and tells the adapter its data
 * changed.
 */
package kr.co.solvemex.messenger.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import kr.co.solvemex.messenger.adapters.NoteReceiverAutoCompleteAdapter;

public final class NoteAutoCompleteRunnable implements Runnable {
    public final int action;
    public final kr.co.solvemex.messenger.fragments.NoteWriteFragment fragment;
    public final kr.co.solvemex.messenger.adapters.NoteReceiverAutoCompleteAdapter adapter;

    public NoteAutoCompleteRunnable(kr.co.solvemex.messenger.fragments.NoteWriteFragment fragment, kr.co.solvemex.messenger.adapters.NoteReceiverAutoCompleteAdapter adapter, int action) {
        this.action = action;
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        NoteReceiverAutoCompleteAdapter localAdapter = adapter;
        NoteWriteFragment localFragment = fragment;
        switch (action) {
            case 0:
                // This branch neither shows the list nor notifies the adapter; only the other
                // branch does that.
                localFragment.autoCompleteRecyclerView.setAdapter(localAdapter);
                return;
            default: {
                // Margins come from the measured sizes of the receiver views, which are 0 before
                // layout. The left edge lines up after the receiver text, the right edge clears
                // the add button plus 20, and the top overlaps the receiver row by 20.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) localFragment.autoCompleteRecyclerView.getLayoutParams();
                layoutParams.leftMargin = localFragment.receiverTextLayout.getWidth();
                layoutParams.rightMargin = localFragment.receiverAddBtn.getWidth() + 20;
                layoutParams.topMargin = localFragment.receiverLayout.getHeight() - 20;
                int localHeight = 0;
                // Height is 120 per unit of getItemCount(), capped at 480, plus 55. For example, 3
                // gives 360 + 55 = 415, and 7 gives 480 + 55 = 535.
                if (localAdapter.getItemCount() > 4) {
                    localHeight = 480;
                }
                else {
                    localHeight = localAdapter.getItemCount() * 120;
                }
                layoutParams.height = localHeight + 55;
                localFragment.autoCompleteRecyclerView.setLayoutParams(layoutParams);
                localFragment.autoCompleteRecyclerView.setVisibility(View.VISIBLE);
                localAdapter.notifyDataSetChanged();
            }
        }
    }
}
