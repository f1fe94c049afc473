/*
 * Identity timing curve: returns the animation fraction unchanged, so progress runs at constant
 * speed.
 */
package com.evdavia.mwl.animation;

import android.view.animation.Interpolator;

public class LinearInterpolator implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        return input;
    }

}
