/*
 * SlidingDrawer whose two touch callbacks catch an IllegalArgumentException from the base class,
 * log it through LogUtils and report the event as not handled.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralberel.mobile.common.util.LogUtils;

import net.simonvt.menudrawer.SlidingDrawer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SlidingDrawerWorkaround extends SlidingDrawer {
    private static final Logger LOG = LoggerFactory.getLogger(SlidingDrawerWorkaround.class);

    public SlidingDrawerWorkaround(Context context) {
        super(context);
    }

    public SlidingDrawerWorkaround(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingDrawerWorkaround(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If the base call throws, the default of false lets the touch pass on to child views
        // instead of being captured by the drawer.
        boolean result = false;

        // HACK workaround: log and ignore IllegalArgumentException thrown by SlidingDrawer
        try {
            result = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            LogUtils.logError(LOG, ex);
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false after a failure means this view did not consume the event; on a down
        // event, later events of that gesture are then not delivered here.
        boolean result = false;

        // HACK workaround: log and ignore IllegalArgumentException thrown by SlidingDrawer
        try {
            result = super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            LogUtils.logError(LOG, ex);
        }

        return result;
    }
}
