package com.galnolix.reader.reading.animation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Base of the horizontal turns (cover, slide, simulation, none).
 *
 * Two page bitmaps: the back one is the page on screen at rest; the front one keeps the page that
 * was on screen when a turn started. Before the loader draws the page it moved to, [resetDrag]
 * swaps them, so the old page is in front and the new one in the back. A turn ends showing the
 * back bitmap; a cancelled one swaps again, so the old page is back on screen.
 *
 * Gestures: a drag turns to the previous page (to the right) or the next one (to the left) and is
 * cancelled when the last move went back; a tap on the left third turns back, on the right third
 * forward (the middle third is PageView's menu tap).
 */
abstract class HorizonPageAnim(
    width: Int,
    height: Int,
    view: View,
    listener: AnimListener
) : PageAnimation(width, height, view, listener) {

    /**
     * Both are made lazily at view size and remade when null or recycled, so drawing after
     * recycle() gets fresh blank bitmaps.
     */
    private var front: Bitmap? = null
    private var back: Bitmap? = null

    /** The last move went back against the turn: let go now, the page returns. */
    protected var isCancel = false

    /** The finger passed the touch slop: a drag, not a tap. */
    private var isMove = false

    /** The drag's direction has been chosen (and the listener asked) on its first move. */
    private var directionChosen = false

    /** No page in the drag's direction: the drag does nothing. */
    private var noNext = false

    private var lastMoveX = 0f

    /**
     * Scaled to the display density; a move that stays within it from the down point still counts
     * as a tap.
     */
    private val touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop

    /** The page that was on screen when the turn started. */
    protected val frontBitmap: Bitmap
        get() = front.takeUnless { it == null || it.isRecycled } ?: newPage().also { front = it }

    /** The page the turn goes to; on screen at rest. */
    protected val backBitmap: Bitmap
        get() = back.takeUnless { it == null || it.isRecycled } ?: newPage().also { back = it }

    /**
     * RGB_565 uses two bytes per pixel and has no alpha. A 1080 x 1920 view takes about 4 MB per
     * bitmap.
     */
    private fun newPage(): Bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565)

    /** Swaps the references only; no pixels are copied. */
    private fun swapBitmaps() {
        val tmp = front
        front = back
        back = tmp
    }

    /** Draws a turn in progress (drag or animation). */
    abstract fun drawMove(canvas: Canvas)

    /** Draws the page at rest. */
    open fun drawStatic(canvas: Canvas) {
        canvas.drawBitmap(backBitmap, 0f, 0f, null)
    }

    override fun drawPage(canvas: Canvas) {
        if (isAnimating) drawMove(canvas) else drawStatic(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                abortScroll()
                // A drag whose release never arrived is settled as it stands.
                if (isAnimating) finishTurn()
                setDownPoint(x, y)
                setMovePoint(x, y)
                lastMoveX = x
                isMove = false
                directionChosen = false
                noNext = false
                isCancel = false
                direction = Direction.NONE
            }

            MotionEvent.ACTION_MOVE -> {
                if (!isMove) {
                    // Measured from the down point, not the last move; once past the slop it stays
                    // a drag for the rest of the gesture.
                    isMove = abs(startX - x) > touchSlop || abs(startY - y) > touchSlop
                }
                if (!isMove) return true
                if (!directionChosen) {
                    directionChosen = true
                    // Only the first move past the slop picks the side. A move with x equal to
                    // startX, such as a purely vertical one, counts as NEXT.
                    if (x - startX > 0) {
                        direction = Direction.PRE
                        // The listener moves the loader now, so a drag that ends cancelled must
                        // call onPageTurned to move it back.
                        noNext = !listener.canMovePrevious()
                    } else {
                        direction = Direction.NEXT
                        noNext = !listener.canMoveNext()
                    }
                } else if (!noNext && x != lastMoveX) {
                    // Only the latest horizontal step counts; a move with unchanged x keeps the
                    // earlier verdict.
                    isCancel = if (direction == Direction.NEXT) x > lastMoveX else x < lastMoveX
                }
                // With no page there is no redraw and isAnimating stays false, so the page does
                // not move under the finger.
                if (noNext) return true
                lastMoveX = x
                setMovePoint(x, y)
                isAnimating = true
                view.invalidate()
            }

            MotionEvent.ACTION_UP -> {
                setMovePoint(x, y)
                if (!isMove) {
                    // A tap.
                    when {
                        // For a width of 1080, x < 360 turns back, x > 720 turns forward, and
                        // anything in between is ignored here.
                        x < viewWidth / 3f -> {
                            direction = Direction.PRE
                            if (!listener.canMovePrevious()) return true
                        }

                        x > viewWidth * 2 / 3f -> {
                            direction = Direction.NEXT
                            if (!listener.canMoveNext()) return true
                        }

                        else -> return true
                    }
                    isCancel = false
                } else {
                    // No page in the drag's direction: there is nothing to animate and nothing to
                    // undo.
                    if (noNext || !directionChosen) return true
                    // The loader already moved; it goes back to the page shown before.
                    if (isCancel) listener.onPageTurned()
                }
                startAnimation()
                view.invalidate()
            }

            MotionEvent.ACTION_CANCEL -> {
                // An interrupted drag is treated as a cancel: the loader goes back and the page
                // animates home.
                if (isMove && directionChosen && !noNext) {
                    isCancel = true
                    listener.onPageTurned()
                    startAnimation()
                    view.invalidate()
                }
            }
        }
        return true
    }

    override fun startTurn(direction: Direction) {
        super.startTurn(direction)
        // Clears what an earlier gesture left behind so that startAnimation plays a full,
        // uncancelled turn.
        isCancel = false
        noNext = false
        isMove = false
        directionChosen = false
    }

    /**
     * Animates the finger position to where the turn ends: a whole view width past the start
     * point in the turn's direction, or back to the start point when cancelled. Subclasses draw
     * from the distance between the two.
     */
    override fun startAnimation() {
        super.startAnimation()
        val targetX = when {
            isCancel -> startX
            direction == Direction.NEXT -> startX - viewWidth
            else -> startX + viewWidth
        }
        // For NEXT with startX 900, touchX 600 and width 1080, the target is -180 and dx is -780.
        // The duration is 400 * 780 / 1080 = 288 ms.
        val dx = (targetX - touchX).toInt()
        val dy = (startY - touchY).toInt()
        // Duration is at least 1 ms, so the scroller still finishes and finishTurn runs even when
        // already at the target.
        val duration = ANIM_DURATION * abs(dx) / viewWidth.coerceAtLeast(1)
        scroller.startScroll(touchX.toInt(), touchY.toInt(), dx, dy, duration.coerceAtLeast(1))
    }

    override fun continueScroll() {
        if (scroller.computeScrollOffset()) {
            setMovePoint(scroller.currX.toFloat(), scroller.currY.toFloat())
            // Ends the turn on the last step, so this same frame is already drawn static.
            if (scroller.isFinished) finishTurn()
            view.postInvalidate()
        }
    }

    override fun abortScroll() {
        if (!scroller.isFinished) {
            scroller.abortAnimation()
            // Jumps to the end position, so a new gesture starts with the previous turn complete.
            setMovePoint(scroller.finalX.toFloat(), scroller.finalY.toFloat())
            finishTurn()
            view.postInvalidate()
        }
    }

    /** The turn is over: at rest the back bitmap shows; after a cancel that is the old page. */
    protected open fun finishTurn() {
        isAnimating = false
        if (isCancel) {
            // After a cancel the old page sits in the front bitmap; swapping puts it back on
            // screen.
            swapBitmaps()
            isCancel = false
        }
    }

    /**
     * Swaps the bitmaps before the loader draws a new page, keeping the page on screen in front.
     * While a turn runs the bitmaps stay: a redraw then goes to the page the turn goes to.
     */
    override fun resetDrag() {
        if (!isAnimating) swapBitmaps()
    }

    // Background and text of a page go to the same bitmap: the one the turn ends on.
    override fun getCurrentPageBitmap(): Bitmap = backBitmap

    override fun getNextPageBitmap(): Bitmap = backBitmap

    override fun getStaticBitmap(): Bitmap = backBitmap

    override fun recycle() {
        // The getters recreate the bitmaps if anything draws afterwards.
        front?.recycle()
        back?.recycle()
        front = null
        back = null
    }

    /** The drag distance, bounded to the turn's direction: -width..0 next, 0..width previous. */
    protected fun dragDistance(): Float {
        val dis = touchX - startX
        // With width 1080 and NEXT, a finger 300 right of the start gives 0 and one 1500 left
        // gives -1080.
        return if (direction == Direction.NEXT) dis.coerceIn(-viewWidth.toFloat(), 0f)
        else dis.coerceIn(0f, viewWidth.toFloat())
    }

    companion object {
        /** Milliseconds for a turn over the whole width. */
        const val ANIM_DURATION = 400
    }
}
