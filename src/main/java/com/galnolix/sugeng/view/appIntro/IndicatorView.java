package com.galnolix.sugeng.view.appIntro;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The intro pager's page dots: createView builds a row of one dot per page, selectPosition
 * colours the dot of the current page with the selected colour and the others with the
 * unselected one.
 */
public class IndicatorView {

    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;

    private LinearLayout container;
    private Context context;
    private int pageCount;
    /**
     * -1 means no position has been set yet. selectPosition then colours dot 0.
     */
    private int currentPosition = -1;
    private int selectedColor = Color.WHITE;
    /**
     * White with alpha 0x80 out of 0xff, about half transparent.
     */
    private int unselectedColor = Color.argb(0x80, 0xff, 0xff, 0xff);

    public View createView(Context context) {
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        return container;
    }

    /**
     * A disabled indicator takes no touches: it only shows the page.
     */
    public void setEnabled(boolean enabled) {
        if (container != null) {
            container.setEnabled(enabled);
            container.setClickable(enabled);
        }
    }

    public void setPageCount(int count) {
        pageCount = count;
        // Before createView only the count is kept. No dots are built until setPageCount is called
        // again.
        if (container == null) {
            return;
        }
        // Old dots are dropped, so a new count replaces the row instead of adding to it.
        container.removeAllViews();
        int size = dp2px(DOT_SIZE_DP);
        int margin = dp2px(DOT_MARGIN_DP);
        for (int i = 0; i < count; i++) {
            View dot = new View(context);
            // Each dot gets its own drawable, so colouring one dot leaves the others unchanged.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            container.addView(dot, params);
        }
        // The new dots have no colour yet. This recolours them for the current page.
        selectPosition(currentPosition);
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        selectPosition(currentPosition);
    }

    public void setUnselectedColor(int color) {
        unselectedColor = color;
        selectPosition(currentPosition);
    }

    /**
     * -1 (no page selected yet) shows the first dot as current.
     */
    public void selectPosition(int index) {
        currentPosition = index;
        if (container == null) {
            return;
        }
        int current = index < 0 ? 0 : index;
        // Bounded by both the dot count and pageCount. An index at or past the end leaves every
        // dot unselected.
        for (int i = 0; i < container.getChildCount() && i < pageCount; i++) {
            GradientDrawable shape = (GradientDrawable) container.getChildAt(i).getBackground();
            shape.setColor(i == current ? selectedColor : unselectedColor);
        }
    }

    private int dp2px(int dp) {
        // dp to pixels, rounded. For example, 8 dp at density 2.0 gives 16 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
