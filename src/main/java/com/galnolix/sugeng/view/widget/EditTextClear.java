/*
 * Shows an end clear icon only while the field has focus and text. init picks the icon and adds a
 * text watcher, and each text or focus change calls updateClearIcon, which puts the icon into the
 * end compound-drawable slot or removes it. onTouchEvent reads that slot, so a tap clears only
 * while the icon is shown.
 */
package com.galnolix.sugeng.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * An edit text with a clear icon at its end: the icon shows while the field has focus and text,
 * and a tap on it empties the field.
 */
public class EditTextClear extends AppCompatEditText {

    /**
     * Null only when the layout gives no end drawable and the framework icon cannot be loaded;
     * then updateClearIcon does nothing.
     */
    private Drawable clearIcon;

    public EditTextClear(Context context) {
        super(context);
        init();
    }

    public EditTextClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The layout's own end drawable wins; the framework's clear icon is the fallback.
        clearIcon = getCompoundDrawablesRelative()[2];
        if (clearIcon == null) {
            clearIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (clearIcon != null) {
            // Relative compound drawables need bounds to be drawn, and onTouchEvent takes the
            // icon's width from these bounds.
            clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Sets the starting state, which hides a layout-supplied icon until the field has focus
        // and text.
        updateClearIcon();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (clearIcon == null) {
            return;
        }
        // For example, a focused field holding "ab" shows the icon, and the same field without
        // focus hides it.
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], show ? clearIcon : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts when the finger lifts, and only while the end slot holds a drawable.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawablesRelative()[2] != null) {
            // The icon sits at the end: on the right for left-to-right text.
            int iconStart = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                    ? getPaddingStart() + clearIcon.getBounds().width()
                    : getWidth() - getPaddingEnd() - clearIcon.getBounds().width();
            // For a 300 px wide left-to-right field with 10 px end padding and a 24 px icon,
            // iconStart is 266, so a lift at x 270 clears the field.
            boolean onIcon = getLayoutDirection() == LAYOUT_DIRECTION_RTL
                    ? event.getX() <= iconStart
                    : event.getX() >= iconStart;
            if (onIcon) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
