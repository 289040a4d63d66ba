package com.galnolix.sugeng.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid of spanCount columns: horizontalSpacing between columns,
 * verticalSpacing between rows. With includeEdge the same gaps also run along the outer edges
 * (left, right and above the first row, below every row); without it only the inner gaps are
 * left, and each cell gives up its share so that all columns keep the same width.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * This must be above 0, because the column is found with position % spanCount.
     */
    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position gets no offsets.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // This assumes every item takes exactly one span.
        int column = position % spanCount;

        if (includeEdge) {
            // e.g. 3 columns, spacing 30: left/right are 30/20, 20/20... so every gap is 30 wide.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
            // Only the first row gets a top gap. Every other row is spaced by the bottom gap of
            // the row above.
            if (position < spanCount) {
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // For example, with 3 columns and spacing 30, left/right are 0/20, 10/10 and 20/0, so
            // each inner gap is 30 and every cell loses 20.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            // Rows after the first are spaced from above, so the last row has no bottom gap.
            if (position >= spanCount) {
                outRect.top = verticalSpacing;
            }
        }
    }
}
