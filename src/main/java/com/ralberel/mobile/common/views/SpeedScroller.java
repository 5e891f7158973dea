/*
 * Scroller that scales every duration passed to startScroll by speedFactor: 1.0 keeps the
 * requested time, 2.0 doubles it (slower) and 0.5 halves it.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SpeedScroller extends Scroller {
    private double speedFactor = 1.0;

    public SpeedScroller(Context context) {
        super(context);
    }

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setSpeedFactor(double factor) {
        speedFactor = factor;
    }

    @Override
    public void startScroll (int startX, int startY, int dx, int dy, int duration) {
        // The product is truncated: 333 ms at factor 1.5 gives 499, and 250 ms at 0.5 gives 125.
        super.startScroll(startX, startY, dx, dy, (int)(duration * speedFactor));
    }
}
