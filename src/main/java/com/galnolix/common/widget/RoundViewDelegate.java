package com.galnolix.common.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Gives a view a rounded background: a fill colour (and one while pressed), a stroke and a corner
 * radius, drawn as the view's background. The owner calls {@link #setBgSelector()} from its
 * onLayout (or {@link #setCornerRadius(int)} with half its height when
 * {@link #isRadiusHalfHeight()}).
 *
 * <p>Layout attributes (declared by the app): rv_backgroundColor, rv_backgroundPressColor,
 * rv_cornerRadius, rv_strokeWidth, rv_strokeColor, rv_strokePressColor, rv_textPressColor,
 * rv_isRadiusHalfHeight, rv_isWidthHeightEqual. Until one of them or a setter is used, the view
 * keeps the background it was given.
 */
public class RoundViewDelegate {

    private final View view;
    private final Context context;

    private int backgroundColor = Color.TRANSPARENT;
    /**
     * Integer.MAX_VALUE means no press colour, here and in the two press colours below. That exact
     * colour value, 0x7fffffff, therefore cannot be used as a press colour.
     */
    private int backgroundPressColor = Integer.MAX_VALUE;
    /** In px. */
    private int cornerRadius;
    /** In px. */
    private int strokeWidth;
    private int strokeColor = Color.TRANSPARENT;
    private int strokePressColor = Integer.MAX_VALUE;
    private int textPressColor = Integer.MAX_VALUE;
    private boolean isRadiusHalfHeight;
    private boolean isWidthHeightEqual;
    /** Whether this delegate draws the view's background (set by a layout attribute or a setter). */
    private boolean active;
    /** The background last set, and whether a setting changed since. */
    private StateListDrawable applied;
    /**
     * True at first, so the first setBgSelector builds the background.
     */
    private boolean dirty = true;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.context = context;
        obtainAttributes(context, attrs);
    }

    private void obtainAttributes(Context context, AttributeSet attrs) {
        AttrReader ta = AttrReader.obtain(context, attrs,
                "rv_backgroundColor", "rv_backgroundPressColor", "rv_cornerRadius", "rv_strokeWidth",
                "rv_strokeColor", "rv_strokePressColor", "rv_textPressColor",
                "rv_isRadiusHalfHeight", "rv_isWidthHeightEqual");
        try {
            backgroundColor = ta.getColor("rv_backgroundColor", Color.TRANSPARENT);
            backgroundPressColor = ta.getColor("rv_backgroundPressColor", Integer.MAX_VALUE);
            cornerRadius = ta.getDimensionPixelSize("rv_cornerRadius", 0);
            strokeWidth = ta.getDimensionPixelSize("rv_strokeWidth", 0);
            strokeColor = ta.getColor("rv_strokeColor", Color.TRANSPARENT);
            strokePressColor = ta.getColor("rv_strokePressColor", Integer.MAX_VALUE);
            textPressColor = ta.getColor("rv_textPressColor", Integer.MAX_VALUE);
            isRadiusHalfHeight = ta.getBoolean("rv_isRadiusHalfHeight", false);
            isWidthHeightEqual = ta.getBoolean("rv_isWidthHeightEqual", false);
            // Active only when the layout set one of the attributes. Otherwise the view keeps its
            // own background until a setter is called.
            active = ta.hasAny();
        } finally {
            ta.recycle();
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        active = true;
        dirty = true;
        setBgSelector();
    }

    /**
     * Corner radius in dp.
     */
    public void setCornerRadius(int cornerRadius) {
        // For example, 8 dp at density 2.0 is 16 px.
        setCornerRadiusPx(dp2px(cornerRadius));
    }

    /**
     * Corner radius in px (e.g. half the view's height for round ends).
     */
    void setCornerRadiusPx(int cornerRadiusPx) {
        // Only a changed radius marks the background dirty, so onLayout passing the same half
        // height each time does not rebuild it.
        if (cornerRadius != cornerRadiusPx || !active) {
            this.cornerRadius = cornerRadiusPx;
            active = true;
            dirty = true;
        }
        setBgSelector();
    }

    /**
     * Stroke width in dp.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = dp2px(strokeWidth);
        active = true;
        dirty = true;
        setBgSelector();
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        active = true;
        dirty = true;
        setBgSelector();
    }

    public boolean isRadiusHalfHeight() {
        return isRadiusHalfHeight;
    }

    public boolean isWidthHeightEqual() {
        return isWidthHeightEqual;
    }

    /**
     * Sets the view's background to the rounded shape (with its pressed state when a press colour
     * is given) and the text colours of a TextView with a press colour.
     */
    public void setBgSelector() {
        // Skips when nothing changed and the view still shows the drawable set here. If something
        // else replaced the background, it is built again.
        if (!active || (!dirty && applied != null && view.getBackground() == applied)) {
            return;
        }
        dirty = false;
        StateListDrawable bg = new StateListDrawable();
        if (backgroundPressColor != Integer.MAX_VALUE || strokePressColor != Integer.MAX_VALUE) {
            // A press colour missing for the fill or the stroke falls back to the normal one.
            int pressFill = backgroundPressColor == Integer.MAX_VALUE ? backgroundColor : backgroundPressColor;
            int pressStroke = strokePressColor == Integer.MAX_VALUE ? strokeColor : strokePressColor;
            // StateListDrawable uses the first matching state, so the pressed shape must come
            // before the catch-all below.
            bg.addState(new int[]{android.R.attr.state_pressed}, shape(pressFill, pressStroke));
        }
        // The empty state set matches every state.
        bg.addState(new int[]{}, shape(backgroundColor, strokeColor));
        applied = bg;
        view.setBackground(bg);

        // The text's current default colour becomes the unpressed colour, and its other states are
        // dropped.
        if (view instanceof TextView && textPressColor != Integer.MAX_VALUE) {
            TextView textView = (TextView) view;
            ColorStateList current = textView.getTextColors();
            int normal = current.getDefaultColor();
            textView.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                    new int[]{textPressColor, normal}));
        }
    }

    private GradientDrawable shape(int fillColor, int strokeColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(cornerRadius);
        // With a width of 0 no stroke is drawn and the stroke colour has no effect.
        if (strokeWidth > 0) {
            gd.setStroke(strokeWidth, strokeColor);
        }
        return gd;
    }

    private int dp2px(float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest px: 1.5 dp at density 2.0 is 3 px, and 0.3 dp at density 1.0 is 0
        // px.
        return (int) (dp * scale + 0.5f);
    }
}
