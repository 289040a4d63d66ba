package com.galnolix.reader.reading.animation

import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.view.View

/**
 * Cover turn: turning forward, the current page slides off to the left and uncovers the next one
 * lying beneath; turning back, the previous page slides in from the left over the current one.
 * A shadow runs along the moving page's right edge.
 */
class CoverPageAnim(
    width: Int,
    height: Int,
    view: View,
    listener: AnimListener
) : HorizonPageAnim(width, height, view, listener) {

    private val shadow = GradientDrawable(
        GradientDrawable.Orientation.LEFT_RIGHT,
        intArrayOf(0x66000000, 0x00000000)
    ).apply { gradientType = GradientDrawable.LINEAR_GRADIENT }

    override fun drawMove(canvas: Canvas) {
        val dis = dragDistance()
        if (direction == Direction.NEXT) {
            // Drawn first so the moving page covers it.
            canvas.drawBitmap(backBitmap, 0f, 0f, null)
            canvas.drawBitmap(frontBitmap, dis, 0f, null)
            // dis is negative when turning forward: at width 1080 and dis -300 the page's right
            // edge is at 780.
            drawShadow(canvas, viewWidth + dis)
        } else {
            canvas.drawBitmap(frontBitmap, 0f, 0f, null)
            canvas.drawBitmap(backBitmap, dis - viewWidth, 0f, null)
            drawShadow(canvas, dis)
        }
    }

    /** A shadow to the right of the moving page's edge at x. */
    private fun drawShadow(canvas: Canvas, edge: Float) {
        // No shadow once the edge reaches either screen side, where the page is fully on or fully
        // off.
        if (edge <= 0f || edge >= viewWidth) return
        val left = edge.toInt()
        shadow.setBounds(left, 0, left + SHADOW_WIDTH, viewHeight)
        shadow.draw(canvas)
    }

    private companion object {
        const val SHADOW_WIDTH = 30
    }
}
