package com.galnolix.sugeng.view.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A text that shows at most {@link #COLLAPSED_LINES} lines until it is expanded. After each
 * layout it tells its listener whether the text is long enough to need the expand control.
 */
public class ExpandableTextView extends AppCompatTextView {
    private static final int COLLAPSED_LINES = 3;

    public interface OnCollapseStateListener {
        void onNeedCollapse(boolean needCollapse);
    }

    private boolean collapsed = true;
    private OnCollapseStateListener listener;
    /**
     * Null means nothing has been reported for the current text and listener, so the next layout
     * reports even an unchanged value.
     */
    private Boolean reportedNeedCollapse;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxLines(COLLAPSED_LINES);
    }

    public void setOnNeedCollapseExpandable(OnCollapseStateListener listener) {
        this.listener = listener;
        // A new listener gets a report at the next layout.
        reportedNeedCollapse = null;
        requestLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // New text is reported again at the next layout, even if the answer is unchanged.
        reportedNeedCollapse = null;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /** Switches between the collapsed lines and the whole text. */
    public void toggle() {
        collapsed = !collapsed;
        // Integer.MAX_VALUE lifts the line limit. The line count of the layout does not change, so
        // no new report follows.
        setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listener == null || getLayout() == null) {
            return;
        }
        // The layout holds every line of the text; maxLines only limits how many are shown.
        boolean needCollapse = getLayout().getLineCount() > COLLAPSED_LINES;
        // Only changes are reported.
        if (reportedNeedCollapse == null || reportedNeedCollapse != needCollapse) {
            reportedNeedCollapse = needCollapse;
            final boolean result = needCollapse;
            // Posted so the listener runs after the layout pass and may change views.
            post(() -> {
                // The listener may have been removed before the post runs.
                if (listener != null) {
                    listener.onNeedCollapse(result);
                }
            });
        }
    }
}
