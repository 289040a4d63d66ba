// Stands in for the com.fold recycler adapter library's dividers (not served here): horizontal
// lines between rows, with the API of HorizontalDividerItemDecoration in the yqritc
// RecyclerView-FlexibleDivider library (Builder with margin, size, colour, visibility provider).
package com.fold.recyclyerview.flexibledivider;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HorizontalDividerItemDecoration extends FlexibleDividerDecoration {

    private final int mLeftMargin;
    private final int mRightMargin;

    protected HorizontalDividerItemDecoration(Builder builder) {
        super(builder);
        mLeftMargin = builder.mLeftMargin;
        mRightMargin = builder.mRightMargin;
    }

    @Override
    protected Rect getDividerBound(int position, RecyclerView parent, View child) {
        Rect bounds = new Rect(0, 0, 0, 0);
        int transitionX = (int) child.getTranslationX();
        int transitionY = (int) child.getTranslationY();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
        bounds.left = parent.getPaddingLeft() + mLeftMargin + transitionX;
        bounds.right = parent.getWidth() - parent.getPaddingRight() - mRightMargin + transitionX;
        if (mPositionInsideItem) {
            bounds.bottom = child.getBottom() + params.bottomMargin + transitionY;
            bounds.top = bounds.bottom - mSize;
        } else {
            bounds.top = child.getBottom() + params.bottomMargin + transitionY;
            bounds.bottom = bounds.top + mSize;
        }
        return bounds;
    }

    /**
     * Space is always reserved below the row, even with a reversed LinearLayoutManager. The yqritc
     * library puts the divider space above the row in a reversed layout.
     */
    @Override
    protected void setItemOffsets(Rect outRect, int position, RecyclerView parent) {
        if (mPositionInsideItem) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, mSize);
        }
    }

    public static class Builder extends FlexibleDividerDecoration.Builder<Builder> {

        private int mLeftMargin = 0;
        private int mRightMargin = 0;

        public Builder(Context context) {
            super(context);
        }

        public Builder margin(int leftMargin, int rightMargin) {
            mLeftMargin = leftMargin;
            mRightMargin = rightMargin;
            return this;
        }

        public Builder margin(int horizontalMargin) {
            return margin(horizontalMargin, horizontalMargin);
        }

        public Builder marginResId(@DimenRes int leftMarginId, @DimenRes int rightMarginId) {
            return margin(mResource.getDimensionPixelSize(leftMarginId), mResource.getDimensionPixelSize(rightMarginId));
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
