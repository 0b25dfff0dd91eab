/*
 * Runs one of two room-list refreshes for a message box handler: action 0 calls the handler's
 * static refreshList, and any other value only notifies the fragment's search adapter.
 */
package kr.co.solvemex.messenger.fragments;

public final class RoomListUpdateRunnable implements Runnable {
    public final int action;
    public final RoomListFragment.MessageBoxHandler handler;

    public RoomListUpdateRunnable(RoomListFragment.MessageBoxHandler handler, int action) {
        this.action = action;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                RoomListFragment.MessageBoxHandler.refreshList(handler);
                return;
            default:
                this.handler.getFragment().searchAdapter.notifyDataSetChanged();
        }
    }
}
