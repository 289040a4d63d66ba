package com.galnolix.reader.reading.animation

import android.graphics.Canvas
import android.view.View

/**
 * No animation: the page stays while dragged and changes at once on release or tap.
 */
class NonePageAnim(
    width: Int,
    height: Int,
    view: View,
    listener: AnimListener
) : HorizonPageAnim(width, height, view, listener) {

    override fun drawMove(canvas: Canvas) {
        canvas.drawBitmap(frontBitmap, 0f, 0f, null)
    }

    override fun startAnimation() {
        // Skips the scroller entirely. A cancel swaps the old page back at once.
        abortScroll()
        finishTurn()
    }
}
