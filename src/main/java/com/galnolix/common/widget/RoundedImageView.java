/*
 * Clips the image to a rounded rectangle or an oval over the content area inside the padding, then
 * strokes a border on top that the clip does not cut. The constructor reads the four settings
 * once; onDraw rebuilds the path each frame, reusing the shared path, rectangle and paint. With no
 * radius, no oval and no border width it draws as a plain ImageView.
 */
package com.galnolix.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners (or an oval), with an optional border.
 *
 * <p>Layout attributes (declared by the app): riv_corner_radius, riv_border_width,
 * riv_border_color, riv_oval.
 */
public class RoundedImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** In px. */
    private float cornerRadius;
    /** In px. */
    private float borderWidth;
    private int borderColor = Color.BLACK;
    private boolean oval;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The finally block recycles the reader even when a read throws.
        AttrReader ta = AttrReader.obtain(context, attrs,
                "riv_corner_radius", "riv_border_width", "riv_border_color", "riv_oval");
        try {
            cornerRadius = ta.getDimensionPixelSize("riv_corner_radius", 0);
            borderWidth = ta.getDimensionPixelSize("riv_border_width", 0);
            borderColor = ta.getColor("riv_border_color", Color.BLACK);
            oval = ta.getBoolean("riv_oval", false);
        } finally {
            ta.recycle();
        }
        // Only the style is fixed here; the stroke width and colour are set each time a border is
        // drawn.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Either an oval or a positive radius calls for clipping; when both are set, the oval
        // wins.
        boolean clip = oval || cornerRadius > 0;
        if (!clip && borderWidth <= 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        if (clip) {
            clipPath.reset();
            if (oval) {
                clipPath.addOval(bounds, Path.Direction.CW);
            } else {
                clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
            }
            // Saving and restoring around the clip limits it to the image, so the border drawn
            // afterwards is not cut by it.
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            // The stroke is centred on its path, so the path is inset by half the width.
            float half = borderWidth / 2f;
            // Width 4 in bounds 0..100 gives a path at 2..98, so the stroke fills 0..4 and 96..100
            // and stays inside the bounds.
            RectF border = new RectF(bounds.left + half, bounds.top + half,
                    bounds.right - half, bounds.bottom - half);
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            if (oval) {
                canvas.drawOval(border, borderPaint);
            } else {
                // Shrinking the radius by half the width keeps the stroke's outer edge on the
                // clip's curve: radius 12 and width 4 give a path radius of 10, whose stroke
                // reaches out to 12.
                float r = Math.max(0f, cornerRadius - half);
                canvas.drawRoundRect(border, r, r, borderPaint);
            }
        }
    }
}
