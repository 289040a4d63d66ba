/*
 * Turns a RecyclerView into a centring carousel. A horizontal LinearLayoutManager with a
 * LinearSnapHelper makes flings end on one item. onLayout pads both ends so edge items can reach
 * the centre. The scroll listener reapplies the item transformer on each move and reports the
 * centre item when scrolling goes idle. lastCenterPosition keeps the listener from hearing the
 * same position twice in a row, and setAdapter clears it.
 */
package com.galnolix.sugeng.view.widget.discretescrollview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A list that always comes to rest with one item in its centre. Items are changed by their
 * distance from the centre through an item transformer, and the listener hears of each item that
 * comes to rest in the centre.
 */
public class DiscreteScrollView extends RecyclerView {

    /**
     * Receives the holder and adapter position of the item that has settled in the centre.
     */
    public interface OnItemBoundListener {
        void onItemBound(RecyclerView.ViewHolder holder, int position);
    }

    private final LinearLayoutManager layoutManager;
    private DiscreteScrollItemTransformer itemTransformer;
    private OnItemBoundListener onItemBoundListener;
    /**
     * Lower limit for the duration of a smooth scroll; see calculateTimeForScrolling.
     */
    private int itemTransitionTimeMillis = 150;
    /**
     * Adapter position last reported to the listener; NO_POSITION means none has been reported
     * yet.
     */
    private int lastCenterPosition = NO_POSITION;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        setLayoutManager(layoutManager);
        // The snap helper settles flings and drags so that an item's centre lines up with the
        // list's centre.
        new LinearSnapHelper().attachToRecyclerView(this);
        // Lets items draw inside the padding that onLayout adds, instead of being clipped there.
        setClipToPadding(false);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                applyTransformation();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    notifyCenterItem();
                }
            }
        });
    }

    public void setOrientation(DSVOrientation orientation) {
        layoutManager.setOrientation(orientation.recyclerOrientation);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
        this.itemTransformer = transformer;
        // Applied at once, so items already on screen take the new look without waiting for a
        // scroll.
        applyTransformation();
    }

    public void setItemTransitionTimeMillis(int millis) {
        this.itemTransitionTimeMillis = millis;
    }

    public void setOnItemBoundListener(OnItemBoundListener listener) {
        this.onItemBoundListener = listener;
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        super.setAdapter(adapter);
        // Cleared so the first centre item of the new adapter is reported, even if its position
        // equals the old one.
        lastCenterPosition = NO_POSITION;
        if (adapter instanceof ScrollPickerAdapter) {
            // Starts an endless adapter in the middle of its range, so the user can scroll both
            // ways from its first item.
            layoutManager.scrollToPosition(((ScrollPickerAdapter) adapter).getStartPosition());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Room on both ends lets the first and last items reach the centre.
        View child = getChildAt(0);
        if (child != null) {
            boolean horizontal = layoutManager.getOrientation() == HORIZONTAL;
            // For example, a list 1080 wide with items 600 wide gets 240 on each side.
            int side = horizontal ? (getWidth() - child.getWidth()) / 2 : (getHeight() - child.getHeight()) / 2;
            // Once the padding matches, later layouts leave it alone; this stops setPadding from
            // asking for layout again and again.
            if (side > 0 && (horizontal ? getPaddingLeft() : getPaddingTop()) != side) {
                if (horizontal) {
                    setPadding(side, getPaddingTop(), side, getPaddingBottom());
                } else {
                    setPadding(getPaddingLeft(), side, getPaddingRight(), side);
                }
                // Posted so it runs after this layout pass, with the new padding in place, to move
                // the nearest item to the centre and report it.
                post(this::scrollCenterIntoPlace);
            }
        }
        applyTransformation();
    }

    private void scrollCenterIntoPlace() {
        View center = findCenterChild();
        if (center != null) {
            // Positive when the item's centre lies right of or below the list's centre, which is
            // the way scrollBy has to move.
            int distance = distanceToCenter(center);
            if (distance != 0) {
                if (layoutManager.getOrientation() == HORIZONTAL) {
                    scrollBy(distance, 0);
                } else {
                    scrollBy(0, distance);
                }
            }
        }
        // Reported even when no scroll was needed, so the first centre item reaches the listener.
        notifyCenterItem();
    }

    /** Scrolls so that the item at the position comes to rest in the centre. */
    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Returns the offset that puts the item's centre on the box's centre; for example,
                // box 0..1080 and view 700..1000 give 540 - 850 = -310.
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // Items already on screen take the transition time; farther ones scroll at the
                // usual speed.
                return Math.max(itemTransitionTimeMillis, super.calculateTimeForScrolling(dx) / 4);
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    private int distanceToCenter(View child) {
        if (layoutManager.getOrientation() == HORIZONTAL) {
            // Uses the whole width rather than the padded area; with the equal padding from
            // onLayout both give the same centre.
            return (child.getLeft() + child.getRight()) / 2 - getWidth() / 2;
        }
        return (child.getTop() + child.getBottom()) / 2 - getHeight() / 2;
    }

    @Nullable
    private View findCenterChild() {
        View closest = null;
        // With no children the loop never runs and null is returned; on a tie, the earlier child
        // is kept.
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs(distanceToCenter(child));
            if (distance < best) {
                best = distance;
                closest = child;
            }
        }
        return closest;
    }

    private void applyTransformation() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Item size along the scroll axis turns pixels into item units; an item one full width
            // right of centre gets 1, and half a width left gets -0.5.
            int size = layoutManager.getOrientation() == HORIZONTAL ? child.getWidth() : child.getHeight();
            if (size == 0) {
                // Items not yet measured are skipped, because dividing by their zero size gives no
                // usable place.
                continue;
            }
            itemTransformer.transformItem(child, (float) distanceToCenter(child) / size);
        }
    }

    private void notifyCenterItem() {
        View center = findCenterChild();
        if (center == null || onItemBoundListener == null) {
            return;
        }
        ViewHolder holder = getChildViewHolder(center);
        int position = holder.getAdapterPosition();
        // Holders that have lost their adapter position are ignored, and a repeat of the last
        // reported position is not sent again.
        if (position != NO_POSITION && position != lastCenterPosition) {
            lastCenterPosition = position;
            onItemBoundListener.onItemBound(holder, position);
        }
    }
}
