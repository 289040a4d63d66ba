/*
 * Draws pictures and page dots onto a plain View without child views. setCount sets the page count
 * and clears the pictures, which then arrive one at a time through setBitmap. The turnPage
 * runnable moves to the next page on a timer; schedule cancels and posts it again, and so does a
 * fling, so there is at most one pending turn. Whether the timer runs depends on the stop flag,
 * the page count and attachment to a window.
 */
package com.galnolix.sugeng.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A banner that shows one picture at a time, turns to the next every few seconds while not
 * stopped, follows a swipe, and reports taps with the shown position. Dots at the bottom mark the
 * page.
 */
public class BannerView extends View {
    /**
     * Sets the time between page turns, which a fling or setStop also restarts from zero.
     */
    private static final long INTERVAL_MS = 4000;

    public interface BannerClickListener {
        void onBannerClick(int position);
    }

    /**
     * This array is never null; it is empty until setCount is called, and any entry stays null
     * until its picture is set.
     */
    private Bitmap[] bitmaps = new Bitmap[0];
    /**
     * Holds the index of the shown page, which stays below the array length whenever there are
     * pages; setCount resets it to 0.
     */
    private int current;
    private boolean stop;
    private BannerClickListener clickListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    private final GestureDetector gestureDetector;

    /**
     * The runnable always posts itself again through schedule, which checks once more whether
     * turning is allowed.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!stop && bitmaps.length > 1) {
                current = (current + 1) % bitmaps.length;
                invalidate();
            }
            schedule();
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event is what lets the detector receive the rest of the
                // gesture, and without it taps and flings would not be seen.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (clickListener != null && bitmaps.length > 0) {
                    clickListener.onBannerClick(current);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (bitmaps.length > 1) {
                    // Example with 3 pages on page 0: a swipe to the left gives 1. Any other fling
                    // gives (0 + 2) % 3 = 2, one page back, wrapping around.
                    current = (current + (velocityX < 0 ? 1 : bitmaps.length - 1)) % bitmaps.length;
                    invalidate();
                    schedule();
                }
                return true;
            }
        });
    }

    /** Sets the number of pages; their pictures come with {@link #setBitmap(int, Bitmap)}. */
    public void setCount(int count) {
        // A negative count is treated as 0. Any pictures already given are dropped.
        bitmaps = new Bitmap[Math.max(count, 0)];
        current = 0;
        invalidate();
        schedule();
    }

    public void setBitmap(int position, Bitmap bitmap) {
        // Positions out of range are ignored. Only a change to the page on screen needs a redraw.
        if (position >= 0 && position < bitmaps.length) {
            bitmaps[position] = bitmap;
            if (position == current) {
                invalidate();
            }
        }
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        this.clickListener = listener;
    }

    /** true pauses the turning of pages, false resumes it. */
    public void setStop(boolean stop) {
        this.stop = stop;
        schedule();
    }

    private void schedule() {
        removeCallbacks(turnPage);
        // Nothing is posted while the view is detached; onAttachedToWindow calls schedule again.
        if (!stop && bitmaps.length > 1 && isAttachedToWindow()) {
            postDelayed(turnPage, INTERVAL_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector takes every event because onDown returns true, so the super call is only
        // reached if it returns false.
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (bitmaps.length == 0 || width == 0 || height == 0) {
            return;
        }
        Bitmap bitmap = bitmaps[current];
        if (bitmap != null && !bitmap.isRecycled()) {
            // Centre-crop the picture into the view.
            float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
            int srcWidth = (int) (width / scale);
            int srcHeight = (int) (height / scale);
            int left = (bitmap.getWidth() - srcWidth) / 2;
            int top = (bitmap.getHeight() - srcHeight) / 2;
            src.set(left, top, left + srcWidth, top + srcHeight);
            dst.set(0, 0, width, height);
            // Drawing the dots with setColor also sets the paint's alpha, so it is set back to
            // full here before the next picture.
            paint.setAlpha(255);
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
        if (bitmaps.length > 1) {
            float density = getResources().getDisplayMetrics().density;
            float radius = 3 * density;
            float gap = 10 * density;
            // The dots are centred on the view. Example: 3 dots at density 2 are 20px apart, so
            // they start 20px left of centre and sit 20px above the bottom.
            float startX = width / 2f - gap * (bitmaps.length - 1) / 2f;
            float y = height - 10 * density;
            for (int i = 0; i < bitmaps.length; i++) {
                paint.setColor(i == current ? Color.WHITE : Color.argb(128, 255, 255, 255));
                canvas.drawCircle(startX + i * gap, y, radius, paint);
            }
        }
    }
}
