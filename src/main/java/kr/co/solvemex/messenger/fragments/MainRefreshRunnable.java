/*
 * Asks the hosting MainActivity to open the note list. Both mode values do the same thing, and the
 * fragment's activity must be a MainActivity.
 */
package kr.co.solvemex.messenger.fragments;

import kr.co.solvemex.messenger.activities.MainActivity;

public final class MainRefreshRunnable implements Runnable {
    public final int mode;
    public final ContactFragment fragment;

    public MainRefreshRunnable(ContactFragment  fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public final void run() {
        // The mode only selects a branch; both branches make the same call.
        switch (mode) {
            case 0:
                ((MainActivity)fragment.activity).openNoteList();
                return;
            default:
                ((MainActivity)fragment.activity).openNoteList();
        }
    }
}
