/*
 * ViewPager whose touch callbacks catch an IllegalArgumentException from the base class, log it
 * through LogUtils and return false, so that exception never propagates out of them.
 * ViewPagerWithTouchListener builds on it.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.ralberel.mobile.common.util.LogUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ViewPagerWorkaround extends ViewPager {
    private static final Logger LOG = LoggerFactory.getLogger(ViewPagerWorkaround.class);

    public ViewPagerWorkaround(Context context) {
        super(context);
    }

    public ViewPagerWorkaround(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // If the base call throws, false means the pager does not intercept, so children keep
        // receiving the gesture.
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            LogUtils.logError(LOG, ex);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        try {
            result = super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            LogUtils.logError(LOG, ex);
        }
        return result;
    }

}
