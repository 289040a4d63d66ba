package com.galnolix.sugeng.view.widget.discretescrollview;

import android.support.v7.widget.RecyclerView;

/**
 * The direction in which a {@link DiscreteScrollView} scrolls.
 */
public enum DSVOrientation {
    HORIZONTAL(RecyclerView.HORIZONTAL),
    VERTICAL(RecyclerView.VERTICAL);

    /**
     * This is the RecyclerView orientation constant handed to the layout manager.
     */
    final int recyclerOrientation;

    DSVOrientation(int recyclerOrientation) {
        this.recyclerOrientation = recyclerOrientation;
    }
}
