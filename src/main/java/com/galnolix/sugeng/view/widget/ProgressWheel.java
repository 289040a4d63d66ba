/*
 * Draws a spinning arc. onSizeChanged fits a centred square inside the padding. onDraw takes the
 * arc's start angle from the time since startTime and asks for the next frame. onVisibilityChanged
 * restarts the clock and the drawing when the view becomes visible again.
 */
package com.galnolix.sugeng.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A loading spinner: an arc that turns while the view is shown.
 */
public class ProgressWheel extends View {
    /**
     * 0.36 degrees per millisecond is one full turn per second (360 / 1000).
     */
    private static final float DEGREES_PER_MS = 0.36f;
    private static final float ARC_LENGTH = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Reset when the view becomes visible, so the arc starts again from the top.
     */
    private long startTime = SystemClock.uptimeMillis();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FF5A5A"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset by the stroke width so the round-capped stroke stays inside the square.
        float inset = paint.getStrokeWidth();
        float size = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // For example, a 100x60 view without padding and a 3 px stroke gives size 60 and left 20,
        // so the arc box runs from 23,3 to 77,57.
        bounds.set(left + inset, top + inset, left + size - inset, top + size - inset);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startTime = SystemClock.uptimeMillis();
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the size is known, or when padding and stroke leave no room, the bounds are empty
        // and nothing is drawn.
        if (bounds.width() <= 0) {
            return;
        }
        // After 1500 ms the start is 540 % 360 = 180 degrees; the -90 below puts 0 at the top.
        float start = ((SystemClock.uptimeMillis() - startTime) * DEGREES_PER_MS) % 360f;
        canvas.drawArc(bounds, start - 90f, ARC_LENGTH, false, paint);
        // Keeps turning only while it can be seen.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
