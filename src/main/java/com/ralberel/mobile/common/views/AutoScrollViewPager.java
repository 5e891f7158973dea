package com.ralberel.mobile.common.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * ViewPager that moves on to the next page every interval milliseconds once started, wrapping
 * round after the last page. Swipes and automatic steps scroll at their own speed factors.
 */
public class AutoScrollViewPager extends ViewPager {

    SpeedScroller scroller;
    double autoScrollFactor = 1.0;
    double swipeScrollFactor = 1.0;
    long interval = 1500;

    private final AutoScrollHandler handler = new AutoScrollHandler(this);
    private boolean autoScrollStarted;

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new SpeedScroller(getContext());
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (ReflectiveOperationException e) {
            // Without access the pager keeps its own scroller and default speed.
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSwipeScrollDurationFactor(double factor) {
        swipeScrollFactor = factor;
        scroller.setSpeedFactor(factor);
    }

    public void startAutoScroll() {
        autoScrollStarted = true;
        sendScrollMessage(interval);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollStarted) {
            sendScrollMessage(interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    void sendScrollMessage(long delay) {
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, delay);
    }

    /** Shows the next page, or the first after the last. */
    void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            setCurrentItem((getCurrentItem() + 1) % count, true);
        }
    }
}
