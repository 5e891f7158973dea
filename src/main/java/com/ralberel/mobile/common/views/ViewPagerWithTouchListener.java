/*
 * ViewPager (through ViewPagerWorkaround) that offers each touch to an optional
 * TouchInterceptListener first. When the listener returns true, the event counts as handled and
 * the pager never sees it; otherwise the pager handles it as usual.
 */
package com.ralberel.mobile.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerWithTouchListener extends ViewPagerWorkaround {
    private TouchInterceptListener touchListener;

    public ViewPagerWithTouchListener(Context context) {
        super(context);
    }

    public ViewPagerWithTouchListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent (MotionEvent ev) {
        if ((touchListener != null) &&
                touchListener.onInterceptTouch(ev)) {
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent (MotionEvent ev) {
        if ((touchListener != null) &&
                touchListener.onTouch(ev)) {
            return true;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * This overloads View.setOnTouchListener because the parameter type differs, so a
     * View.OnTouchListener can still be set separately.
     */
    public void setOnTouchListener(TouchInterceptListener listener) {
        touchListener = listener;
    }
}
