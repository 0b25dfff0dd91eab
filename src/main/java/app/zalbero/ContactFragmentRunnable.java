/*
 * Runnable for ContactFragment whose action code picks the work: 0 runs loadOrgTree, and any other
 * value refreshes the adapter.
 */
package app.zalbero;

import kr.co.solvemex.messenger.fragments.ContactFragment;

public final class ContactFragmentRunnable implements Runnable {
    public final int action;
    public final ContactFragment fragment;

    public ContactFragmentRunnable(ContactFragment contactFragment, int i) {
        this.action = i;
        this.fragment = contactFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        ContactFragment contactFragment = this.fragment;
        switch (i) {
            // A posted instance acts on the fragment's state when it runs, not on its state at
            // construction.
            case 0:
                ContactFragment.loadOrgTree(contactFragment);
                return;
            default:
                ContactFragment.refreshAdapter(contactFragment);
                return;
        }
    }
}
