// Stands in for the hhl RecyclerViewIndicator library (not served here): a row of dots under a
// paged horizontal RecyclerView, one per page (a page being the grid's rows x page columns items
// across the list width), the current page's dot filled with the theme's accent colour.
package com.hhl.recyclerviewindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * The indicator keeps its own current page. Attaching a list sets it to zero, and the scroll
 * listener updates it by rounding the scroll offset over the list width; a change redraws the dots
 * and tells the listener. The page count is items divided by span count x page column, rounded up:
 * 10 items with 2 spans and 3 page columns give (10 + 5) / 6 = 2 dots, centred in a row with a
 * radius of 3 and a gap of 8, both times the display density.
 */
public class CirclePageIndicator extends View {

    private RecyclerView recyclerView;
    private OnPageChangeListener listener;
    private int pageColumn = 1;
    private int currentPage;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
            if (listener != null) {
                listener.onPageScrollStateChanged(newState);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
            int width = rv.getWidth();
            if (width == 0) {
                return;
            }
            int page = Math.round(rv.computeHorizontalScrollOffset() / (float) width);
            if (page != currentPage) {
                currentPage = page;
                invalidate();
                if (listener != null) {
                    listener.onPageSelected(page);
                }
            }
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        fillPaint.setColor(a.getColor(0, 0xFFFF4081));
        a.recycle();
        fillPaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(0xFFCCCCCC);
        pagePaint.setStyle(Paint.Style.FILL);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setRecyclerView(RecyclerView view) {
        if (recyclerView == view) {
            return;
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = view;
        currentPage = 0;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().registerAdapterDataObserver(dataObserver);
            }
        }
        invalidate();
    }

    /** Number of columns on one page. */
    public void setPageColumn(int column) {
        pageColumn = Math.max(1, column);
        invalidate();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getPageCount() {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return 0;
        }
        int rows = 1;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            rows = ((GridLayoutManager) manager).getSpanCount();
        }
        int pageSize = rows * pageColumn;
        return (recyclerView.getAdapter().getItemCount() + pageSize - 1) / pageSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        if (count <= 0) {
            return;
        }
        float totalWidth = count * radius * 2 + (count - 1) * gap;
        float x = (getWidth() - totalWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == currentPage ? fillPaint : pagePaint);
            x += radius * 2 + gap;
        }
    }
}
