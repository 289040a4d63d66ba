// Stands in for the hhl GridPagerSnapHelper library (not served here): snaps a horizontal
// GridLayoutManager list page by page, a page being row x column items and one list width.
package com.hhl.gridpagersnaphelper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.View;

/**
 * The snap page comes from the attached list's width and horizontal scroll offset. A page index
 * times row x column gives that page's first item, and times the list width gives its scroll
 * position. A fling targets the current page, or the next one for a positive horizontal velocity.
 */
public class GridPagerSnapHelper extends SnapHelper {

    private RecyclerView recyclerView;
    private int row = 1;
    private int column = 1;

    public GridPagerSnapHelper setRow(int row) {
        if (row <= 0) {
            throw new IllegalArgumentException("row must be greater than zero");
        }
        this.row = row;
        return this;
    }

    public GridPagerSnapHelper setColumn(int column) {
        if (column <= 0) {
            throw new IllegalArgumentException("column must be greater than zero");
        }
        this.column = column;
        return this;
    }

    @Override
    public void attachToRecyclerView(@Nullable RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    private int pageSize() {
        return row * column;
    }

    private int pageWidth() {
        return recyclerView == null ? 0 : recyclerView.getWidth();
    }

    private int scrollOffset() {
        return recyclerView == null ? 0 : recyclerView.computeHorizontalScrollOffset();
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView) {
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            int page = layoutManager.getPosition(targetView) / pageSize();
            out[0] = page * pageWidth() - scrollOffset();
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        int width = pageWidth();
        if (width == 0 || !layoutManager.canScrollHorizontally()) {
            return null;
        }
        int page = Math.round(scrollOffset() / (float) width);
        View view = layoutManager.findViewByPosition(page * pageSize());
        if (view == null && layoutManager.getChildCount() > 0) {
            view = layoutManager.getChildAt(0);
        }
        return view;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int width = pageWidth();
        int itemCount = layoutManager.getItemCount();
        if (width == 0 || itemCount == 0 || !layoutManager.canScrollHorizontally()) {
            return RecyclerView.NO_POSITION;
        }
        int page = scrollOffset() / width;
        if (velocityX > 0) {
            page++;
        }
        int position = page * pageSize();
        return Math.max(0, Math.min(position, itemCount - 1));
    }
}
