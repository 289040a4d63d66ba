package com.galnolix.reader.reading.animation

import android.graphics.Canvas
import android.view.View

/**
 * Slide turn: both pages move together, the current one out and the other one in.
 */
class SlidePageAnim(
    width: Int,
    height: Int,
    view: View,
    listener: AnimListener
) : HorizonPageAnim(width, height, view, listener) {

    override fun drawMove(canvas: Canvas) {
        val dis = dragDistance()
        if (direction == Direction.NEXT) {
            // For NEXT with dis -300 and width 1080, the old page is drawn at -300 and the new one
            // at 780. For PRE the new page comes in from the left.
            canvas.drawBitmap(frontBitmap, dis, 0f, null)
            canvas.drawBitmap(backBitmap, viewWidth + dis, 0f, null)
        } else {
            canvas.drawBitmap(backBitmap, dis - viewWidth, 0f, null)
            canvas.drawBitmap(frontBitmap, dis, 0f, null)
        }
    }
}
