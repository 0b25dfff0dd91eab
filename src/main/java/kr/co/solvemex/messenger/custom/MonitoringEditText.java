package kr.co.solvemex.messenger.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Chat input field. It reports pastes to a listener and remembers its collapsed (first laid out)
 * height, which the chat screen restores when a touch lands outside the input.
 */
public class MonitoringEditText extends EditText {

    /** Told after a paste from the context menu has been applied. */
    public interface PasteListener {
        void onPaste();
    }

    /** Receives the pasted text and the range it replaces. */
    public interface OnPasteListener {
        void onPaste(EditText editText, String value, int before, int last);
    }

    private PasteListener pasteListener;
    private int originalHeight;

    public MonitoringEditText(Context context) {
        super(context);
    }

    public MonitoringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitoringEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPasteListener(PasteListener listener) {
        this.pasteListener = listener;
    }

    public void setOriginalHeight(int height) {
        this.originalHeight = height;
    }

    /** The height from the first layout, unless setOriginalHeight gave another. */
    public int getCollapsedHeight() {
        return originalHeight;
    }

    /** Height of one line of input text. */
    public int getInputLineHeight() {
        return getLineHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (originalHeight == 0) {
            originalHeight = h;
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = super.onTextContextMenuItem(id);
        if ((id == android.R.id.paste || id == android.R.id.pasteAsPlainText) && pasteListener != null) {
            pasteListener.onPaste();
        }
        return consumed;
    }
}
