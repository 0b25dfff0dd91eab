/*
 * Draws two rings of the same stroke width: a full background circle and, on top of it, a progress
 * arc. Callers set the width and colours, then call initialize so the width reaches both paints.
 * setProgress clamps the value and asks for a redraw.
 */
package kr.co.solvemex.messenger.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring that fills clockwise with the progress (0 to 100). */
public class CircularProgressBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    /**
     * Stroke width in pixels. onDraw uses a new value at once for the inset, but the paints keep
     * the old width until initialize runs again.
     */
    private int progressWidth = 4;

    public CircularProgressBar(Context context) {
        super(context);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Applies the stroke width to both rings; call after setProgressWidth. */
    public void initialize() {
        for (Paint paint : new Paint[]{backgroundPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(progressWidth);
        }
        invalidate();
    }

    public void setProgress(int progress) {
        // Values are clamped to 0 to 100, so 150 draws a full ring and -5 draws none.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgressWidth(int width) {
        this.progressWidth = width;
    }

    public void setProgressBackgroundColor(int color) {
        // Takes effect at the next draw, because this does not invalidate.
        backgroundPaint.setColor(color);
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the oval is inset by half the width to keep the
        // stroke inside the view. With width 4 on a 100-pixel view the oval spans 2 to 98.
        float inset = progressWidth / 2f;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, backgroundPaint);
        // The arc starts at -90 degrees, which is twelve o'clock, and sweeps clockwise. Progress
        // 25 gives 360 * 25 / 100 = 90 degrees, a quarter ring.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, progressPaint);
    }
}
