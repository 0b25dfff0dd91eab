/*
 * Click handler that opens the profile for one contact tree leaf. It passes the leaf node and a
 * text value captured at construction to ContactFragment.openProfile.
 */
package app.zalbero;

import android.view.View;

import kr.co.solvemex.messenger.fragments.ContactFragment;
import kr.co.solvemex.messenger.treeview.LeafNode;

public final class ContactLeafClickListener implements View.OnClickListener {
    public final ContactFragment fragment;
    public final LeafNode node;
    public final String text;

    public ContactLeafClickListener(ContactFragment contactFragment, LeafNode leafNode, String str) {
        this.fragment = contactFragment;
        this.node = leafNode;
        this.text = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The clicked view is not used; only the stored node and text decide which profile opens.
        ContactFragment.openProfile(this.fragment, this.node, this.text);
    }
}
