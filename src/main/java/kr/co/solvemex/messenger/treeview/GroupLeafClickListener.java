package kr.co.solvemex.messenger.treeview;

import android.view.View;

/**
 * Row click listener for GroupLeafNodeBinder. The node and position are fixed at bind time.
 * `kind` tells the binding call sites apart; every kind reports the same click.
 */
public final class GroupLeafClickListener implements View.OnClickListener {

    public final int kind;
    public final GroupLeafNodeBinder binder;
    public final GroupLeafNode node;
    public final int position;

    public GroupLeafClickListener(GroupLeafNodeBinder binder, GroupLeafNode node, int position, int kind) {
        this.kind = kind;
        this.binder = binder;
        this.node = node;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        GroupLeafNodeBinder.notifyClickListener(binder, node, position);
    }
}
