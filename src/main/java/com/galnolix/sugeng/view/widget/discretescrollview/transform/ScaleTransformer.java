/*
 * Maps an item's distance from the centre to a scale between minScale and maxScale;
 * ScaleTransformerBuilder sets the limits on one instance and returns it.
 */
package com.galnolix.sugeng.view.widget.discretescrollview.transform;

import android.view.View;

import com.galnolix.sugeng.view.widget.discretescrollview.DiscreteScrollItemTransformer;

/**
 * Scales items down the farther they are from the centre, to {@code minScale} one item away.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {
    private float minScale = 0.8f;
    private float maxScale = 1f;

    @Override
    public void transformItem(View item, float position) {
        // Distance is capped at one item, so items farther out stay at minScale; position -0.25
        // gives closeness 0.75 and, with limits 0.8 and 1, a scale of 0.95.
        float closeness = 1f - Math.min(Math.abs(position), 1f);
        float scale = minScale + (maxScale - minScale) * closeness;
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class ScaleTransformerBuilder {
        /**
         * build returns this same instance, so setters called after build still change it.
         */
        private final ScaleTransformer transformer = new ScaleTransformer();

        public ScaleTransformerBuilder setMinScale(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public ScaleTransformerBuilder setMaxScale(float maxScale) {
            transformer.maxScale = maxScale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
