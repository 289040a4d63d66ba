package com.galnolix.common.util;

import android.view.View;

/**
 * View visibility helpers; a null view is ignored.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * gone true: {@link View#GONE}; false: {@link View#VISIBLE}.
     */
    public static void setGone(View view, boolean gone) {
        if (view == null) return;
        int visibility = gone ? View.GONE : View.VISIBLE;
        // Sets visibility only when it differs, so calling with the current state does nothing.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * invisible true: {@link View#INVISIBLE}; false: {@link View#VISIBLE}.
     */
    public static void setInvisible(View view, boolean invisible) {
        // Unlike GONE, INVISIBLE keeps the view's space in the layout.
        if (view == null) return;
        int visibility = invisible ? View.INVISIBLE : View.VISIBLE;
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
