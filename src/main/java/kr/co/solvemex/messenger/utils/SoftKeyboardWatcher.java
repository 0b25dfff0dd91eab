/*
 * Detects the on-screen keyboard by watching the layout passes of a root view. The constructor
 * registers the instance as a global layout listener. On each pass, the bottom of the visible
 * window frame is compared with the largest bottom seen at the current width, and any shortfall is
 * treated as the keyboard. Listeners are told only when the open or closed state flips, not on
 * every layout.
 */
package kr.co.solvemex.messenger.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Raw list that is cast when iterated; null entries are skipped, adding the same listener
     * twice makes it fire twice, and removeListener drops one occurrence.
     */
    private final LinkedList listeners = new LinkedList();
    private final View rootView;
    private int maxDisplayBottom;
    /**
     * Starts at 0, so the first layout with a nonzero width resets maxDisplayBottom to the current
     * bottom and reports no keyboard.
     */
    private int lastDisplayWidth;
    private boolean keyboardOpened;

    public SoftKeyboardWatcher(View rootView) {
        this.rootView = rootView;
        this.keyboardOpened = false;
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public final void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public final boolean isKeyboardOpened() {
        return keyboardOpened;
    }

    public final void removeListener(SoftKeyboardStateListener softKeyboardStateListener) {
        listeners.remove(softKeyboardStateListener);
    }

    @Override
    public final void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getRootView().getWindowVisibleDisplayFrame(r);
        int visibleDisplayBottom = r.bottom;
        // The maximum only grows while the frame width stays the same; a width change (rotation)
        // starts it again. Example: max 1920 and bottom 1100 give a heightDiff of 820,
        // which is passed to onKeyboardShown.
        if (r.width() != lastDisplayWidth) {
            lastDisplayWidth = r.width();
            maxDisplayBottom = visibleDisplayBottom;
        } else if (visibleDisplayBottom > maxDisplayBottom) {
            maxDisplayBottom = visibleDisplayBottom;
        }
        int heightDiff = maxDisplayBottom - visibleDisplayBottom;

        // Any positive difference counts as open; there is no minimum size.
        boolean keyboardVisible = heightDiff > 0;
        if (!keyboardOpened && keyboardVisible) {
            for (SoftKeyboardStateListener listener : (List<SoftKeyboardStateListener>) listeners)
                if (listener != null)
                    listener.onKeyboardShown(heightDiff);
            keyboardOpened = true;
        } else if (keyboardOpened && !keyboardVisible) {
            for (SoftKeyboardStateListener listener : (List<SoftKeyboardStateListener>) listeners)
                if (listener != null)
                    listener.onKeyboardHidden();
            keyboardOpened = false;
        }
    }

    /**
     * Overrides the tracked state without notifying anyone. The next layout then fires only if the
     * measured state differs; for example, setting true while the keyboard is down makes the next
     * layout call onKeyboardHidden.
     */
    public void setIsSoftKeyboardOpened(boolean isSoftKeyboardOpened) {
        keyboardOpened = isSoftKeyboardOpened;
    }

    public interface SoftKeyboardStateListener {
        void onKeyboardShown(int keyboardSize);

        void onKeyboardHidden();
    }
}
