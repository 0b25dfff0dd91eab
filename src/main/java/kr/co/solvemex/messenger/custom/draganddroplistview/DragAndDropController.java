package kr.co.solvemex.messenger.custom.draganddroplistview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Follows a drag started by a long press on a row of the list: while dragging, the touches are
 * kept from the list, and the drop reports the row's old and new positions. With sorting off the
 * drop moves nothing.
 */
public class DragAndDropController implements View.OnTouchListener {

    private final DragAndDropListView listView;
    /**
     * Stored for callers that ask for it; removal by dragging is not offered by this list.
     */
    private boolean enableRemove;
    private boolean enableSort = true;

    private boolean dragging;
    private int fromPosition = AdapterView.INVALID_POSITION;
    private int toPosition = AdapterView.INVALID_POSITION;
    private View draggedView;

    public DragAndDropController(DragAndDropListView listView) {
        this.listView = listView;
    }

    public void setEnableRemove(boolean enableRemove) {
        this.enableRemove = enableRemove;
    }

    public void setEnableSort(boolean enableSort) {
        this.enableSort = enableSort;
    }

    boolean startDrag(int position, View view) {
        // Rows are only sorted here; a drag that removes a row has no listener call to report to.
        if (!enableSort) {
            return false;
        }
        dragging = true;
        fromPosition = position;
        toPosition = position;
        draggedView = view;
        if (draggedView != null) {
            draggedView.setAlpha(0.5f);
        }
        ListStatesListener listener = listView.getListStatesListener();
        if (listener != null) {
            listener.onDragStart();
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!dragging) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
                if (position != AdapterView.INVALID_POSITION) {
                    toPosition = position;
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int position = listView.pointToPosition((int) event.getX(), (int) event.getY());
                if (position != AdapterView.INVALID_POSITION) {
                    toPosition = position;
                }
                endDrag(true);
                // The list still gets the release, so its pressed state is cleared.
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                endDrag(false);
                return false;
            default:
                return true;
        }
    }

    private void endDrag(boolean drop) {
        int from = fromPosition;
        int to = toPosition;
        dragging = false;
        fromPosition = AdapterView.INVALID_POSITION;
        toPosition = AdapterView.INVALID_POSITION;
        if (draggedView != null) {
            draggedView.setAlpha(1f);
            draggedView = null;
        }
        ListStatesListener listener = listView.getListStatesListener();
        if (listener == null) {
            return;
        }
        listener.onDragEnd();
        if (drop && enableSort && from != AdapterView.INVALID_POSITION
                && to != AdapterView.INVALID_POSITION && from != to) {
            listener.onItemMoved(from, to);
        }
    }
}
