package com.ralberel.mobile.feedback;

import android.view.animation.Interpolator;

// Rises to 1 at the midpoint, then falls back to 0.
class PulseInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // For example, 0.25 gives 0.5, 0.5 gives 1, 0.75 gives 0.5, and 1 gives 0.
        return input <= 0.5 ? input * 2 : Math.abs(input - 1) * 2;
    }
}
