package com.galnolix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView with a rounded background (fill, stroke, corner radius) drawn by a
 * {@link RoundViewDelegate}.
 */
public class RoundTextView extends TextView {

    private final RoundViewDelegate delegate;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The delegate reads the rv_ attributes here. Without any of them the view keeps its own
        // background.
        delegate = new RoundViewDelegate(this, context, attrs);
    }

    public RoundViewDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Made square by the larger side of the last layout; the first pass keeps the given specs.
        if (delegate.isWidthHeightEqual() && getWidth() > 0 && getHeight() > 0) {
            // The square size comes from the last layout, not from the incoming specs. For
            // example, a 120×80 px layout is measured as 120×120.
            int max = Math.max(getWidth(), getHeight());
            int spec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
            super.onMeasure(spec, spec);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (delegate.isRadiusHalfHeight()) {
            // Half the height gives round ends: a view 48 px high gets a radius of 24 px.
            delegate.setCornerRadiusPx(getHeight() / 2);
        } else {
            // Rebuilds only when a setting changed or something else replaced the background.
            delegate.setBgSelector();
        }
    }

    /**
     * The colour fills the rounded background instead of replacing it.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (delegate == null) {
            // Called while the view itself is being built.
            super.setBackgroundColor(color);
            return;
        }
        delegate.setBackgroundColor(color);
    }

    public void setStrokeColor(int color) {
        delegate.setStrokeColor(color);
    }

    /**
     * Corner radius in dp.
     */
    public void setCornerRadius(int radius) {
        delegate.setCornerRadius(radius);
    }
}
