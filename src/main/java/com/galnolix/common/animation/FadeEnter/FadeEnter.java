/*
 * An enter animation whose only step is one alpha animator, added to the inherited animator set
 * and timed by the inherited duration field.
 */
package com.galnolix.common.animation.FadeEnter;

import android.animation.ObjectAnimator;
import android.view.View;

import com.fold.dialog.animation.BaseAnimatorSet;

/**
 * Fades the view in, from transparent to opaque.
 */
public class FadeEnter extends BaseAnimatorSet {

    public FadeEnter() {
        // setAnimation reads this field when it runs and hands it to ObjectAnimator.setDuration,
        // so the fade lasts 200 milliseconds unless the field changes first.
        duration = 200;
    }

    @Override
    public void setAnimation(View view) {
        animatorSet.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration));
    }
}
