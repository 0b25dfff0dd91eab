/*
 * The popup's content view is the container passed in. setItems fills it with one TextView per
 * item, tags each row with its item, and the row's click handler closes over that item.
 * setMenuItemText changes textResId in the shared item list and then refreshes every row from its
 * tag, so the rows follow the list.
 */
package kr.co.solvemex.messenger.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Drop-down menu: one text row per item in a vertical layout. A tap reports the item to the
 * listener; the listener dismisses the popup.
 */
public class MenuPopupWindow extends PopupWindow {

    /** A menu entry: the id the listener switches on and the string resource it shows. */
    public static class MenuItem {
        private final int id;
        /**
         * Not final, because setMenuItemText rewrites it.
         */
        private int textResId;

        public MenuItem(int id, int textResId) {
            this.id = id;
            this.textResId = textResId;
        }

        public int getId() {
            return id;
        }
    }

    public interface MenuItemClickListener {
        void onMenuItemClick(MenuItem item);
    }

    private final Context context;
    private final LinearLayout container;
    private ArrayList<MenuItem> items;
    private MenuItemClickListener listener;

    public MenuPopupWindow(Context context, LinearLayout container, ArrayList<MenuItem> items) {
        // The final true makes the popup focusable, so it takes focus and key events while it is
        // shown.
        super(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        this.container = container;
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        // setItems reads context and container, so it has to run after they are assigned.
        setItems(items);
    }

    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<MenuItem> items) {
        // The caller's list object is kept, and setMenuItemText searches and changes the items in
        // it.
        this.items = items;
        container.removeAllViews();
        // 12 dp converted to pixels for this screen. Rows get 24 dp at the sides and 12 dp top and
        // bottom, which at density 2 is 48 and 24 pixels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        for (final MenuItem item : items) {
            TextView row = new TextView(context);
            row.setText(item.textResId);
            row.setTextColor(Color.BLACK);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding * 2, padding, padding * 2, padding);
            // The tag lets setMenuItemText find each row's item without relying on positions.
            row.setTag(item);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after setItems still receives
                    // clicks.
                    if (listener != null) {
                        listener.onMenuItemClick(item);
                    }
                }
            });
            container.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Changes the text of the item with this id. Socket callbacks call this off the UI thread, so
     * the row is updated on the view's thread.
     */
    public void setMenuItemText(int id, final int textResId) {
        for (MenuItem item : items) {
            // Every item with this id is changed, not only the first.
            if (item.id == id) {
                item.textResId = textResId;
            }
        }
        // The posted run rereads textResId from every row's tag, so all rows are refreshed, not
        // only the matching one.
        container.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < container.getChildCount(); i++) {
                    View row = container.getChildAt(i);
                    // Rows that are not TextViews tagged with a MenuItem are left untouched.
                    if (row.getTag() instanceof MenuItem && row instanceof TextView) {
                        ((TextView) row).setText(((MenuItem) row.getTag()).textResId);
                    }
                }
            }
        });
    }
}
