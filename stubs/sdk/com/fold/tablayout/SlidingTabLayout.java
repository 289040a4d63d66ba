// Stands in for the com.fold tab layout library (not served here): a scrolling tab strip bound to
// a support ViewPager (as SlidingTabLayout in the FlycoTabLayout library): one tab per page
// titled by the pager adapter's page titles, an indicator line under the current tab that follows
// the pager's scrolling, and tab clicks that switch pages. Colours come from the theme (accent for
// the current tab and the indicator, secondary text colour for the others).
package com.fold.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentTab;
    private float currentPositionOffset;
    private int tabCount;
    private final int selectedColor;
    private final int unselectedColor;
    private final int tabPadding;
    private final int indicatorHeight;
    private final int indicatorWidth;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Only these two theme colours are read. attrs goes to HorizontalScrollView alone, so the
        // tl_ attributes that FlycoTabLayout reads for indicator, text colours and tab padding
        // have no effect here.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent, android.R.attr.textColorSecondary});
        selectedColor = a.getColor(0, 0xFFFF4081);
        unselectedColor = a.getColor(1, 0xFF757575);
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        tabPadding = (int) (15 * density);
        indicatorHeight = (int) (2 * density);
        indicatorWidth = (int) (20 * density);
        indicatorPaint.setColor(selectedColor);
    }

    /**
     * Binds the strip to the pager and builds one tab per page of its adapter.
     */
    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        this.viewPager = vp;
        this.viewPager.removeOnPageChangeListener(this);
        this.viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's current pages.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        currentTab = viewPager.getCurrentItem();
        currentPositionOffset = 0;
        updateTabSelection(currentTab);
        invalidate();
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? selectedColor : unselectedColor);
        }
    }

    private void scrollToCurrentTab() {
        if (tabCount <= 0 || currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentTab);
        int offset = (int) (currentPositionOffset * tab.getWidth());
        int newScrollX = tab.getLeft() + offset - (getWidth() / 2 - getPaddingLeft()) + tab.getWidth() / 2;
        scrollTo(Math.max(newScrollX, 0), 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentPositionOffset = positionOffset;
        scrollToCurrentTab();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount <= 0 || currentTab >= tabsContainer.getChildCount()) {
            return;
        }
        View current = tabsContainer.getChildAt(currentTab);
        float left = current.getLeft();
        float right = current.getRight();
        if (currentPositionOffset > 0 && currentTab < tabCount - 1) {
            View next = tabsContainer.getChildAt(currentTab + 1);
            left = left + currentPositionOffset * (next.getLeft() - left);
            right = right + currentPositionOffset * (next.getRight() - right);
        }
        float center = (left + right) / 2;
        int height = getHeight();
        canvas.drawRect(center - indicatorWidth / 2f, height - indicatorHeight,
                center + indicatorWidth / 2f, height, indicatorPaint);
    }
}
