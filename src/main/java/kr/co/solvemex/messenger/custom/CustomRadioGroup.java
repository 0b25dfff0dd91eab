/*
 * Every child gets one shared click listener as it is added, and each tap runs check, which moves
 * the selected state to the tapped child. The listener is told about each unselected child before
 * it hears about the newly selected one.
 */
package kr.co.solvemex.messenger.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of tab views of which one at a time is checked. Checked means selected: a tap selects the
 * child, unselects the one checked before, and reports both changes to the listener.
 */
public class CustomRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View button, boolean isChecked);
    }

    private OnCheckedChangeListener listener;

    private final OnClickListener childClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            check(view);
        }
    };

    public CustomRadioGroup(Context context) {
        this(context, null);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Children added from XML or from code are wired here. This replaces any click listener
        // the child already had.
        child.setOnClickListener(childClickListener);
    }

    private void check(View button) {
        // Tapping the child that is already selected changes nothing and reports nothing.
        if (button.isSelected()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every other selected child is cleared, not only the first one found. A group that
            // starts with several children selected therefore ends with one.
            if (child != button && child.isSelected()) {
                child.setSelected(false);
                if (listener != null) {
                    listener.onCheckedChanged(child, false);
                }
            }
        }
        button.setSelected(true);
        if (listener != null) {
            listener.onCheckedChanged(button, true);
        }
    }
}
