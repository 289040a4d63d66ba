package com.galnolix.reader.reading.animation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Scroller

/**
 * Base of the page turning animations that PageView drives. PageView forwards its touch events
 * to [onTouchEvent], draws through [drawPage] and steps a running animation from
 * View.computeScroll through [continueScroll]. The animation asks the listener whether a page
 * exists before turning; the listener then moves the loader to that page and draws it.
 */
abstract class PageAnimation(
    protected val viewWidth: Int,
    protected val viewHeight: Int,
    protected val view: View,
    protected val listener: AnimListener
) {

    /**
     * PRE turns to the previous page and NEXT to the next; NONE means no side has been picked yet.
     */
    enum class Direction {
        NONE, NEXT, PRE
    }

    interface AnimListener {
        /** Moves to the previous page if there is one (and draws it); false when there is none. */
        fun canMovePrevious(): Boolean

        /** Moves to the next page if there is one (and draws it); false when there is none. */
        fun canMoveNext(): Boolean

        /**
         * A turn that had already moved the loader ended as a cancel: the page dragged away was
         * let go and returns, so the loader must go back to the page shown before.
         */
        fun onPageTurned()
    }

    /**
     * The interpolator is linear, so a duration scaled to distance gives the same speed for every
     * turn.
     */
    protected val scroller = Scroller(view.context, LinearInterpolator())

    /** Where the gesture (or a button turn) started. */
    protected var startX = 0f
    protected var startY = 0f

    /** The current finger position, or the animated one while the scroller runs. */
    protected var touchX = 0f
    protected var touchY = 0f

    /**
     * This is NONE between gestures until a move past the touch slop or a side tap chooses a side.
     */
    var direction = Direction.NONE
        protected set

    /** True while a page is dragged or animated; PageLoader skips redraws then. */
    var isAnimating = false
        protected set

    /**
     * Turns are measured from this point; the turn animation ends a whole width away from it.
     */
    fun setDownPoint(x: Float, y: Float) {
        startX = x
        startY = y
    }

    fun setMovePoint(x: Float, y: Float) {
        touchX = x
        touchY = y
    }

    /** Sets the direction of a turn that [startAnimation] then plays. */
    open fun startTurn(direction: Direction) {
        this.direction = direction
    }

    /**
     * Subclasses call this first, so isAnimating is already true when their scroller starts.
     */
    open fun startAnimation() {
        isAnimating = true
    }

    abstract fun drawPage(canvas: Canvas)

    abstract fun onTouchEvent(event: MotionEvent): Boolean

    /** Advances a running animation one step; PageView calls it from computeScroll. */
    abstract fun continueScroll()

    /** Ends a running animation at once, at its final position. */
    abstract fun abortScroll()

    /** The bitmap PageLoader draws the page background (header, footer) into. */
    abstract fun getCurrentPageBitmap(): Bitmap

    /** The bitmap PageLoader draws the page it moved to into. */
    abstract fun getNextPageBitmap(): Bitmap

    /** The bitmap shown while no animation runs. */
    abstract fun getStaticBitmap(): Bitmap

    /** Called before PageLoader draws a new page: keeps the page on screen for the animation. */
    open fun resetDrag() {}

    /** Drops the bitmaps; the animation is not used afterwards. */
    open fun recycle() {}
}
