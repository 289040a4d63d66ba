package com.galnolix.sugeng.view.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A SwipeRefreshLayout that stays numb to sideways drags: a gesture that moves more across than
 * down is left to the child (for example a web page scrolled sideways), so only a mostly vertical
 * pull starts a refresh.
 */
public class NumbSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    /**
     * Once set, this holds until the next down, so the rest of the gesture is not judged again.
     */
    private boolean horizontalDrag;

    public NumbSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public NumbSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontalDrag = false;
                // Each down starts a new judgement from the touch point.
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {
                    // The events stay with the child for the rest of the gesture.
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // The drag must pass the touch slop and move more across than down. An exact
                // diagonal, where dx equals dy, is left to the refresh layout.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                horizontalDrag = false;
                break;
            default:
                break;
        }
        // Vertical and undecided moves go to SwipeRefreshLayout's own handling.
        return super.onInterceptTouchEvent(ev);
    }
}
