/*
 * Sets the view's bottom margin to the system window bottom inset and returns the insets with the
 * system window part consumed.
 */
package com.galnolix.reader.reading

import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets

class BottomInsetsListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View?, insets: WindowInsets): WindowInsets {
        (v?.layoutParams as ViewGroup.MarginLayoutParams?)?.let {
            it.bottomMargin = insets.systemWindowInsetBottom
        }
        return insets.consumeSystemWindowInsets()
    }
}
