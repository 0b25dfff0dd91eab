/*
 * The scroll view holds a single horizontal LinearLayout, and each adapter position maps to the
 * child at the same index. setAdapter moves the observer to the new adapter and rebuilds the row.
 * onChanged rebinds in place, and onInvalidated empties the row.
 */
package kr.co.solvemex.messenger.custom;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling list of adapter views. Each data change rebinds the rows, reusing the
 * views already shown.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout container;
    private ListAdapter adapter;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindViews();
        }

        @Override
        public void onInvalidated() {
            // Only clears the views. The next onChanged then rebuilds from scratch, with null
            // convert views.
            container.removeAllViews();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView takes one direct child, so all item views go into container. Its
        // wrap-content width lets it grow past the screen, which is what makes it scroll.
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its later changes from rebinding this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        container.removeAllViews();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            bindViews();
        }
    }

    private void bindViews() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The child at the same index is offered as the convert view. Positions past the
            // current children get null.
            View old = i < container.getChildCount() ? container.getChildAt(i) : null;
            View view = adapter.getView(i, old, container);
            // A view returned unchanged stays where it is. A different view replaces the old one
            // at index i.
            if (view != old) {
                if (old != null) {
                    container.removeViewAt(i);
                }
                container.addView(view, i);
            }
        }
        // Removes the surplus children when the count shrinks. With 5 children and a count of 3,
        // index 3 is removed twice.
        while (container.getChildCount() > count) {
            container.removeViewAt(count);
        }
    }
}
