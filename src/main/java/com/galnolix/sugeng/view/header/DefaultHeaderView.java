/*
 * Builds a title bar in code and attaches it above an activity's content. The constructor lays out
 * the three child views at sizes scaled by screen density. Builder.build applies the collected
 * texts and listeners and then calls attach, which picks one of two ways to place the bar
 * depending on the parent of the content frame. The child views stay public, so their text and
 * look can be changed after build.
 */
package com.galnolix.sugeng.view.header;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnolix.sugeng.R;

/**
 * The title bar of a screen: a back button on the left, the title in the middle and an optional
 * text button on the right. {@link Builder#build()} puts it above the activity's content.
 */
public class DefaultHeaderView extends FrameLayout {

    /**
     * Holds a 48dp-square area at the start edge that is as tall as the bar.
     */
    public final ImageView backView;
    public final TextView titleView;
    public final TextView rightTextView;

    private DefaultHeaderView(Activity activity) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setBackgroundColor(Color.WHITE);
        // These are LinearLayout params because attach reuses them when it inserts the bar into a
        // vertical LinearLayout. Their height is also the value attach reads for the padding case,
        // e.g. 48 × 3.0 = 144px.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));

        backView = new ImageView(activity);
        backView.setImageResource(R.drawable.ic_back);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        addView(backView, new LayoutParams((int) (48 * density), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        titleView = new TextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The 64dp side margins keep the centred title clear of the 48dp back button, and a long
        // title is cut with an ellipsis before it reaches either side.
        titleParams.leftMargin = titleParams.rightMargin = (int) (64 * density);
        addView(titleView, titleParams);

        rightTextView = new TextView(activity);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        rightTextView.setGravity(Gravity.CENTER);
        // With no text, the button's width comes only from its 16dp paddings on each side.
        rightTextView.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        addView(rightTextView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /**
     * Puts the header above the activity's content frame, outside it, so that setContentView and
     * fragments put in android.R.id.content leave it in place.
     */
    private void attach(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        int height = getLayoutParams().height;
        ViewParent parent = content.getParent();
        // In a vertical column the bar goes in at the content frame's own index, so the frame and
        // every later child move down by the bar's height.
        if (parent instanceof LinearLayout && ((LinearLayout) parent).getOrientation() == LinearLayout.VERTICAL) {
            LinearLayout column = (LinearLayout) parent;
            column.addView(this, column.indexOfChild(content), getLayoutParams());
            return;
        }
        // Otherwise the frame makes room at its top and the header sits in that room.
        content.setClipToPadding(false);
        // Example: at 144px, a top padding of 0 becomes 144. The negative top margin then sets the
        // bar at 144 − 144 = 0, so it fills that padding. Clipping is off so the bar can be drawn
        // there.
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop() + height,
                content.getPaddingRight(), content.getPaddingBottom());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
        params.topMargin = -height;
        content.addView(this, params);
    }

    /**
     * Collects the settings and applies them only when build runs. Anything left unset keeps the
     * constructor's defaults, except the back button, which is always given a click action.
     */
    public static class Builder {
        private final Activity activity;
        private CharSequence title;
        private CharSequence rightText;
        private OnClickListener backClickListener;
        private OnClickListener rightClickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setRightText(CharSequence rightText) {
            this.rightText = rightText;
            return this;
        }

        public Builder setBackClickListener(OnClickListener backClickListener) {
            this.backClickListener = backClickListener;
            return this;
        }

        public Builder setRightClickListener(OnClickListener rightClickListener) {
            this.rightClickListener = rightClickListener;
            return this;
        }

        public DefaultHeaderView build() {
            DefaultHeaderView header = new DefaultHeaderView(activity);
            if (title != null) {
                header.titleView.setText(title);
            }
            // The right button stays empty, and so unseen, until a text is given here or later.
            if (rightText != null) {
                header.rightTextView.setText(rightText);
            }
            // This is set even when null, so a builder without a right listener leaves the button
            // with no action.
            header.rightTextView.setOnClickListener(rightClickListener);
            if (backClickListener != null) {
                header.backView.setOnClickListener(backClickListener);
            } else {
                // With no listener given, the back button does what the system back key does for
                // the activity.
                header.backView.setOnClickListener(v -> activity.onBackPressed());
            }
            header.attach(activity);
            return header;
        }
    }
}
