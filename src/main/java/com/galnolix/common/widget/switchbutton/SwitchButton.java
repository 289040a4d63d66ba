/*
 * Draws an on/off switch whose look follows one float, progress, from 0 (off) to 1 (on).
 * setChecked updates the state through CompoundButton, then animates progress toward the new end
 * when the view is attached and laid out, or else jumps to it. Detaching cancels the animation and
 * snaps progress to the state. onDraw turns progress into both the track colour and the thumb's
 * position.
 */
package com.galnolix.common.widget.switchbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;

/**
 * An on/off switch: a rounded track with a round thumb that slides to the right when checked. A
 * click toggles it; {@link #setChecked(boolean)} slides the thumb when the switch is on screen and
 * tells the {@link CompoundButton.OnCheckedChangeListener} of a change.
 */
public class SwitchButton extends CompoundButton {

    private static final int DEFAULT_WIDTH_DP = 48;
    private static final int DEFAULT_HEIGHT_DP = 28;
    private static final long ANIMATION_DURATION = 200;
    private static final int UNCHECKED_TRACK_COLOR = 0xFFE3E3E3;
    private static final int THUMB_BORDER_COLOR = 0x1F000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private final int checkedTrackColor;
    /** 0 = thumb on the left (off), 1 = on the right (on). */
    private float progress;
    private ValueAnimator animator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The theme's accent colours the checked track; if the attribute is not defined, the green
        // default is used.
        TypedArray ta = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        checkedTrackColor = ta.getColor(0, 0xFF4CD964);
        ta.recycle();
        setClickable(true);
        setFocusable(true);
        // CompoundButton's constructor may already have set checked from android:checked.
        progress = isChecked() ? 1f : 0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The desired size is the default dp size plus padding, rounded to px, and resolveSize
        // fits it to the spec. At density 3.0 the width is 48×3+0.5 = 144.5, truncated to 144, and
        // the height is 84.
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density + 0.5f) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density + 0.5f) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void setChecked(boolean checked) {
        // This is read before super, which updates isChecked(); a repeat of the current state
        // returns without touching progress or a running slide.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (!changed) {
            return;
        }
        float target = checked ? 1f : 0f;
        // Cancelling first, and starting the new animator from the current progress, lets a quick
        // second toggle reverse the thumb from where it is.
        if (animator != null) {
            animator.cancel();
        }
        if (isAttachedToWindow() && isLaidOut()) {
            animator = ValueAnimator.ofFloat(progress, target);
            animator.setDuration(ANIMATION_DURATION);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            // Off screen or before layout there is nothing to animate, so progress jumps straight
            // to the end value.
            progress = target;
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // A reattached switch then draws at rest, not at a frame of the cancelled slide.
        progress = isChecked() ? 1f : 0f;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        float h = bottom - top;
        float radius = h / 2f;
        int alpha = isEnabled() ? 255 : 128;

        // Track: the off colour fading into the on colour as the thumb moves.
        track.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(UNCHECKED_TRACK_COLOR, checkedTrackColor, progress));
        // setColor also replaces the alpha, so the disabled alpha of 128 is applied after it each
        // time.
        paint.setAlpha(alpha);
        canvas.drawRoundRect(track, radius, radius, paint);

        // Thumb.
        float inset = Math.max(1f, h * 0.08f);
        float thumbRadius = radius - inset;
        float startX = left + radius;
        float endX = right - radius;
        // The centre moves linearly between the two track-end centres: with width 144 and radius
        // 42, startX is 42, endX is 102, and progress 0.5 puts cx at 72.
        float cx = startX + (endX - startX) * progress;
        float cy = top + radius;
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, cy, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(THUMB_BORDER_COLOR);
        canvas.drawCircle(cx, cy, thumbRadius, paint);
    }

    /**
     * Each ARGB channel is interpolated linearly, then truncated. Ratio 0 gives from and 1 gives
     * to; at 0.5 the red of 0xE3 (227) and 0x4C (76) is 151.5, so 151.
     */
    private static int blend(int from, int to, float ratio) {
        float inverse = 1 - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }
}
