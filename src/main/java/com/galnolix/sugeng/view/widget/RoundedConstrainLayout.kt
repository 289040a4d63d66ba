/*
 * A ConstraintLayout whose rounded background and stroke are handled by RoundViewDelegate,
 * configured from the XML attributes. Measuring and layout ask the delegate whether to force a
 * square or a half-height radius.
 */
package com.galnolix.sugeng.view.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View

import com.galnolix.common.widget.RoundViewDelegate

class RoundedConstrainLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    private val delegate = RoundViewDelegate(this, context, attrs)

    /**
     * Squaring reuses the previous layout size, so it only applies once width and height are
     * non-zero; for example, 120×80 is remeasured as exactly 120×120.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (delegate.isWidthHeightEqual() && width > 0 && height > 0) {
            val max = Math.max(width, height)
            super.onMeasure(
                    View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(max, View.MeasureSpec.EXACTLY))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * The radius is set after super.onLayout so the height is current; a height of 80 gives a
     * radius of 40, which makes the ends fully round.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (delegate.isRadiusHalfHeight()) {
            delegate.setCornerRadius(height / 2)
        } else {
            delegate.setBgSelector()
        }
    }

    fun setStrokeWidth(width: Float) {
        delegate.setStrokeWidth(width)
    }

    override fun setBackgroundColor(color: Int) {
        delegate.setBackgroundColor(color)
    }

    fun setStrokeColor(color: Int) {
        delegate.setStrokeColor(color)
    }
}
