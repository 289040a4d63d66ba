package com.galnolix.sugeng.view.appIntro;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * The intro screen's pager: page changes by listener, a slower page scroll, and stepping back one
 * page (the first page is the last one in a right-to-left layout).
 */
public class AppIntroViewPager extends ViewPager {

    private ScrollerCustomDuration scroller;

    public AppIntroViewPager(Context context) {
        super(context);
        initScroller();
    }

    public AppIntroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * ViewPager keeps its page scroller in a private field; a scroller whose duration can be
     * stretched replaces it. If the field can't be reached the default speed stays.
     */
    private void initScroller() {
        try {
            // Both fields are private to ViewPager. If either can't be found or set, the exception
            // below leaves the default scroller in place.
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // ViewPager's own interpolator is reused, so only the duration of a page scroll
            // changes.
            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            // With no scroller, setScrollDurationFactor does nothing.
            scroller = null;
        }
    }

    public void addPageChangeListener(OnPageChangeListener listener) {
        addOnPageChangeListener(listener);
    }

    /**
     * A factor of 2 makes page scrolls take twice as long.
     */
    public void setScrollDurationFactor(int factor) {
        if (scroller != null) {
            scroller.setScrollDurationFactor(factor);
        }
    }

    public boolean isFirstPage(int pageCount) {
        if (isRtl()) {
            // In right-to-left layouts the first page sits at the last index. With 5 pages, that
            // is index 4.
            return getCurrentItem() == pageCount - 1;
        }
        return getCurrentItem() == 0;
    }

    public void goToPreviousPage() {
        if (isRtl()) {
            // In right-to-left layouts the previous page has the next higher index.
            setCurrentItem(getCurrentItem() + 1);
        } else {
            setCurrentItem(getCurrentItem() - 1);
        }
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    private static class ScrollerCustomDuration extends Scroller {
        private double scrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double factor) {
            scrollFactor = factor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration is multiplied, then truncated to int. A 250 ms scroll with factor 2
            // takes 500 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
