/*
 * Runs one of two follow-ups on a list row, chosen by mode. Mode 0 scrolls the organisation tree
 * list so that an expanded node's children come into view. Any other mode works out a room's
 * display name and posts it to the UI thread for the room row.
 */
package kr.co.solvemex.messenger.fragments;

import androidx.recyclerview.widget.RecyclerView;

import kr.co.solvemex.messenger.models.Room;
import kr.co.solvemex.messenger.treeview.TreeNode;

/**
 * UI 쓰레드 전환을 진행하는 Runnable 처리 클래스이다.
 * Controls to Runnable methods that change UI thread.
 * */
public final class DispatchRunnable implements Runnable {

    public final int mode;
    public final Object owner;
    public final Object item;
    public final Object holder;

    public DispatchRunnable(Object owner, Object item, Object holder, int modeNum) {
        this.mode = modeNum;
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // All three objects are cast to the types mode 0 needs, so the caller must pass a
                // tree listener, a TreeNode and a ViewHolder.
                ContactTreeNodeListener callback = (ContactTreeNodeListener) owner;
                TreeNode node = (TreeNode) item;
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) this.holder;

                int size = node.getChildList().size();
                // A node with no children causes no scrolling.
                if (size > 0) {
                    // Caps the offset: 3 children at layout position 5 scroll to 8, while 15
                    // children become 9 and scroll to 14; exactly 10 children stay 10.
                    size = size > 10 ? 9 : size;
                    callback.fragment.orgRecyclerView.smoothScrollToPosition(holder.getLayoutPosition() + size);
                }

                return;
            default:
                RoomListFragment.MessageBoxAdapter adapter = (RoomListFragment.MessageBoxAdapter) owner;
                Room room = (Room) item;
                RoomListFragment.MessageBoxViewHolder holder1 = (RoomListFragment.MessageBoxViewHolder) this.holder;
                // The name is computed here, and only the setText is posted, as a
                // FacechatTaskRunnable in mode 2.
                final String subject = room.getRoomName(adapter.fragment.activity, adapter.fragment.account);

                adapter.fragment.activity.runOnUiThread(new FacechatTaskRunnable(2, holder1, subject));
        }
    }
}
