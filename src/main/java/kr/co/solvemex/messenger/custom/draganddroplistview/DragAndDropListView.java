/*
 * Installs a long-press handler that hands the pressed row's position and view to a drag
 * controller, and keeps the states listener that the controller reads when a drag starts and ends.
 * The controller must be set before a long press can start a drag.
 */
package kr.co.solvemex.messenger.custom.draganddroplistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView whose rows are picked up with a long press and dropped on another row. The dragging
 * manager follows the touches; the states listener gets the move.
 */
public class DragAndDropListView extends ListView {

    private DragAndDropController draggingItemManager;
    private ListStatesListener listStatesListener;

    public DragAndDropListView(Context context) {
        super(context);
    }

    public DragAndDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragAndDropListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDraggingItemManager(DragAndDropController manager) {
        this.draggingItemManager = manager;
        // Each call installs a new long-click listener and replaces any earlier one. The listener
        // reads the field when the press happens, so a later manager is used without installing it
        // again.
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns true only when a manager is set and it accepted the drag. With sorting
                // off, startDrag returns false and the long press is left unconsumed.
                return draggingItemManager != null && draggingItemManager.startDrag(position, view);
            }
        });
    }

    public void setListStatesListener(ListStatesListener listener) {
        this.listStatesListener = listener;
    }

    /**
     * Package-private so the controller can fetch it on each drag start and end. While it is null,
     * those events reach no one.
     */
    ListStatesListener getListStatesListener() {
        return listStatesListener;
    }
}
