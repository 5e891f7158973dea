package com.ralberel.mobile.common.views;

import android.view.MotionEvent;

// interface used to delegate touch events that trickle down to a view
public interface TouchInterceptListener {
    /**
     * Returning true consumes the event; ViewPagerWithTouchListener then skips ViewPager's
     * handling.
     */
    public boolean onTouch (MotionEvent event);
    public boolean onInterceptTouch (MotionEvent event);
}
