package com.galnolix.sugeng.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.bottomnavigation.LabelVisibilityMode;
import android.support.design.widget.BottomNavigationView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * BottomNavigationView with the switches the main screen uses: label shifting and the label
 * size animation turned off, icons set per position, and the selected tab read and set by
 * position instead of by menu item id.
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Without the animation the selected label keeps the size of the unselected ones, so the
     * labels do not grow and shrink when the tab changes.
     */
    public void enableAnimation(boolean enable) {
        // With true the labels keep whatever sizes they already have.
        if (enable) {
            return;
        }
        // A menu view that cannot be found among the direct children leaves the labels untouched.
        ViewGroup menuView = getMenuView();
        if (menuView == null) {
            return;
        }
        for (int i = 0; i < menuView.getChildCount(); i++) {
            View item = menuView.getChildAt(i);
            // Items missing either support-library label are skipped.
            TextView smallLabel = item.findViewById(android.support.design.R.id.smallLabel);
            TextView largeLabel = item.findViewById(android.support.design.R.id.largeLabel);
            if (smallLabel != null && largeLabel != null) {
                // getTextSize returns pixels, so the size must be set in pixels; a scaled unit
                // would resize it again.
                largeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallLabel.getTextSize());
            }
        }
    }

    /**
     * Shifting mode shows only the selected tab's label; without it every label is shown.
     */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LabelVisibilityMode.LABEL_VISIBILITY_AUTO : LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
    }

    /**
     * Item shifting moves the selected item sideways; off keeps every item in place.
     */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /**
     * A null icon leaves the item with its label only.
     */
    public void setIconAt(int index, Drawable icon) {
        // The index must be from 0 to the menu size minus 1.
        getMenu().getItem(index).setIcon(icon);
    }

    /**
     * The position of the selected item, or -1 if none is selected.
     */
    public int getCurrentItem() {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // If two items share an id, the first position wins.
            if (menu.getItem(i).getItemId() == getSelectedItemId()) {
                return i;
            }
        }
        // Reached for an empty menu or when no item carries the selected id.
        return -1;
    }

    /**
     * Selects the item at the position; the selection listener is told, also when the item was
     * already selected.
     */
    public void setCurrentItem(int index) {
        // The index must be from 0 to the menu size minus 1.
        setSelectedItemId(getMenu().getItem(index).getItemId());
    }

    /**
     * Matched by type among direct children only; null when no such child exists.
     */
    private ViewGroup getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof android.support.design.internal.BottomNavigationMenuView) {
                return (ViewGroup) child;
            }
        }
        return null;
    }
}
