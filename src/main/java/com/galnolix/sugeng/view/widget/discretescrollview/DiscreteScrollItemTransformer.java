package com.galnolix.sugeng.view.widget.discretescrollview;

import android.view.View;

/**
 * Changes an item of a {@link DiscreteScrollView} by its place: 0 at the centre, -1 or 1 one item
 * away.
 */
public interface DiscreteScrollItemTransformer {
    /**
     * Position is the signed distance from the centre in item sizes: negative before the centre,
     * positive after it, fractional while scrolling.
     */
    void transformItem(View item, float position);
}
