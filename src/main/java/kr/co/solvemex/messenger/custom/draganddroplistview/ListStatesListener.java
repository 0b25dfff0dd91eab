package kr.co.solvemex.messenger.custom.draganddroplistview;

/**
 * Told when a drag starts and ends, and, for a sort, which row moved where.
 */
public interface ListStatesListener {
    void onItemMoved(int fromPosition, int toPosition);

    void onDragStart();

    void onDragEnd();
}
