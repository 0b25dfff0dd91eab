/*
 * Runnable for MainActivity whose action code picks the work: 0 shows the pending note, and any
 * other value clears the back-press state.
 */
package app.listeners;

import kr.co.solvemex.messenger.activities.MainActivity;

public final class MainActivityRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityRunnable(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                MainActivity.showPendingNote(mainActivity);
                return;
            default:
                MainActivity.clearBackPressed(mainActivity);
                return;
        }
    }
}
