// Stands in for the com.fold recycler adapter library (not served here): the default load-more
// footer (a spinner, a "tap to retry" line and an end line), built in code instead of a layout.
package com.fold.recyclyerview.loadmore;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class SimpleLoadMoreView extends LoadMoreView {

    private final int loadingId = View.generateViewId();
    private final int failId = View.generateViewId();
    private final int endId = View.generateViewId();

    @Override
    public View createView(ViewGroup parent) {
        FrameLayout root = new FrameLayout(parent.getContext());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                parent.getResources().getDisplayMetrics());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        FrameLayout.LayoutParams center = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        ProgressBar loading = new ProgressBar(parent.getContext());
        loading.setId(loadingId);
        loading.setIndeterminate(true);
        int size = height * 2 / 3;
        root.addView(loading, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        TextView fail = new TextView(parent.getContext());
        fail.setId(failId);
        fail.setText("加载失败，请点我重试");
        root.addView(fail, center);

        TextView end = new TextView(parent.getContext());
        end.setId(endId);
        end.setText("没有更多数据");
        root.addView(end, new FrameLayout.LayoutParams(center));
        return root;
    }

    @Override
    public int getLayoutId() {
        // This gives 0 because createView builds the footer in code. The library's
        // SimpleLoadMoreView returns its own layout resource for the adapter to inflate.
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return loadingId;
    }

    @Override
    protected int getLoadFailViewId() {
        return failId;
    }

    @Override
    protected int getLoadEndViewId() {
        return endId;
    }
}
