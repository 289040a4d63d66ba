// Stands in for the com.fold recycler adapter library's dividers (not served here): the divider
// decoration base with the API of FlexibleDividerDecoration in the yqritc
// RecyclerView-FlexibleDivider library (colour, size, visibility provider, builder).
package com.fold.recyclyerview.flexibledivider;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Items are counted as a plain list, with no span grouping for a GridLayoutManager. The yqritc
 * library works out the last row's offset from the span count, so the divider left out at the end
 * can differ in a grid.
 */
public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

    private static final int DEFAULT_SIZE = 2;

    protected final VisibilityProvider mVisibilityProvider;
    protected final Paint mPaint;
    protected final int mSize;
    protected final boolean mShowLastDivider;
    protected final boolean mPositionInsideItem;

    protected FlexibleDividerDecoration(Builder builder) {
        mPaint = new Paint();
        mPaint.setColor(builder.mColor);
        mPaint.setStyle(Paint.Style.FILL);
        mSize = builder.mSize;
        mVisibilityProvider = builder.mVisibilityProvider;
        mShowLastDivider = builder.mShowLastDivider;
        mPositionInsideItem = builder.mPositionInsideItem;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }
        int itemCount = adapter.getItemCount();
        int lastDividerOffset = mShowLastDivider ? 0 : 1;
        int validChildCount = parent.getChildCount();
        for (int i = 0; i < validChildCount; i++) {
            View child = parent.getChildAt(i);
            int childPosition = parent.getChildAdapterPosition(child);
            if (childPosition == RecyclerView.NO_POSITION) {
                continue;
            }
            if (childPosition >= itemCount - lastDividerOffset) {
                continue;
            }
            if (mVisibilityProvider.shouldHideDivider(childPosition, parent)) {
                continue;
            }
            Rect bounds = getDividerBound(childPosition, parent, child);
            c.drawRect(bounds, mPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View v, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(v);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION || adapter == null) {
            return;
        }
        int lastDividerOffset = mShowLastDivider ? 0 : 1;
        if (position >= adapter.getItemCount() - lastDividerOffset) {
            return;
        }
        if (mVisibilityProvider.shouldHideDivider(position, parent)) {
            return;
        }
        setItemOffsets(rect, position, parent);
    }

    protected abstract Rect getDividerBound(int position, RecyclerView parent, View child);

    protected abstract void setItemOffsets(Rect outRect, int position, RecyclerView parent);

    /**
     * Tells whether the divider after the item at a position is left out.
     */
    public interface VisibilityProvider {
        boolean shouldHideDivider(int position, RecyclerView parent);
    }

    public static class Builder<T extends Builder> {

        protected Context mContext;
        protected Resources mResource;
        /**
         * The default divider here is a fixed light grey fill. The library, with no colour, paint
         * or drawable set, draws the theme's android.R.attr.listDivider drawable instead.
         */
        private int mColor = 0xFFDDDDDD;
        private int mSize = DEFAULT_SIZE;
        private VisibilityProvider mVisibilityProvider = new VisibilityProvider() {
            @Override
            public boolean shouldHideDivider(int position, RecyclerView parent) {
                return false;
            }
        };
        private boolean mShowLastDivider = false;
        private boolean mPositionInsideItem = false;

        public Builder(Context context) {
            mContext = context;
            mResource = context.getResources();
        }

        @SuppressWarnings("unchecked")
        public T color(@ColorInt final int color) {
            mColor = color;
            return (T) this;
        }

        public T colorResId(@ColorRes int colorId) {
            return color(ContextCompat.getColor(mContext, colorId));
        }

        @SuppressWarnings("unchecked")
        public T size(final int size) {
            mSize = size;
            return (T) this;
        }

        public T sizeResId(@DimenRes int sizeId) {
            return size(mResource.getDimensionPixelSize(sizeId));
        }

        @SuppressWarnings("unchecked")
        public T visibilityProvider(VisibilityProvider provider) {
            mVisibilityProvider = provider;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T showLastDivider() {
            mShowLastDivider = true;
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T positionInsideItem(boolean positionInsideItem) {
            mPositionInsideItem = positionInsideItem;
            return (T) this;
        }
    }
}
