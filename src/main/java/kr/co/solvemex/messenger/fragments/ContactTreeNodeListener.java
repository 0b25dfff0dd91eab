/*
 * Handles expand and collapse taps on directory rows of the contact tree and ignores leaves. It
 * rotates the row's arrow by 90 degrees for either directory binder type. When a row is expanded
 * at or near the last visible position, it posts a DispatchRunnable to the main looper 100 ms
 * later.
 */
package kr.co.solvemex.messenger.fragments;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kr.co.solvemex.messenger.treeview.DirectoryNodeBinder;
import kr.co.solvemex.messenger.treeview.NoteCheckDirectoryNodeBinder;
import kr.co.solvemex.messenger.treeview.TreeNode;
import kr.co.solvemex.messenger.treeview.TreeViewAdapter;

class ContactTreeNodeListener implements TreeViewAdapter.OnTreeNodeListener {
    final ContactFragment fragment;

    ContactTreeNodeListener(ContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNodeClick(TreeNode node, RecyclerView.ViewHolder viewHolder) {
        if (node.isLeaf()) return;

        // The new state is the opposite of the current one: a collapsed node gives expand true and
        // the arrow turns by +90 degrees.
        boolean expand = !node.isExpanded();

        int rotation = expand ? 90 : -90;
        View arrow = null;
        if (viewHolder instanceof DirectoryNodeBinder.ViewHolder) {
            arrow = ((DirectoryNodeBinder.ViewHolder) viewHolder).getArrowView();
        } else if (viewHolder instanceof NoteCheckDirectoryNodeBinder.ViewHolder) {
            arrow = ((NoteCheckDirectoryNodeBinder.ViewHolder) viewHolder).getArrowView();
        }

        if (arrow != null) {
            arrow.animate()
                    .rotationBy(rotation)
                    .start();
        }

        // The value stored here is the last visible adapter position, not a layout manager.
        int layoutManager = ((LinearLayoutManager) this.fragment.orgRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int position = viewHolder.getLayoutPosition();

        // Expanding a node near the bottom edge needs a delayed follow-up
        if (expand && position + 1 >= layoutManager) {
            // Example: with the last visible position at 10, expanding row 9 gives 9 + 1 >= 10, so
            // the follow-up is posted; expanding row 5 posts nothing.
            new Handler(Looper.getMainLooper())
                    .postDelayed(new DispatchRunnable(this, node, viewHolder, 0), 100);
        }
    }
}
