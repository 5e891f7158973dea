/*
 * Drives repeated automatic scrolling of an AutoScrollViewPager. On a message with what 0, it
 * switches the pager's scroller to the auto-scroll speed, calls scrollOnce, and restores the swipe
 * speed. It then posts the next message after the interval plus the scroller's duration.
 */
package com.ralberel.mobile.common.views;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AutoScrollHandler extends Handler {
    private final WeakReference<AutoScrollViewPager> pagerRef;

    public AutoScrollHandler(AutoScrollViewPager pager) {
        this.pagerRef = new WeakReference<AutoScrollViewPager>(pager);
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);

        switch (message.what) {
            case 0: // scroll message
                // The weak reference yields null once the pager has been collected; then no new
                // message is posted and the chain stops.
                AutoScrollViewPager pager = pagerRef.get();
                if (pager != null) {
                    pager.scroller.setSpeedFactor(pager.autoScrollFactor);
                    pager.scrollOnce();
                    pager.scroller.setSpeedFactor(pager.swipeScrollFactor);
                    pager.sendScrollMessage(pager.interval + pager.scroller.getDuration());
                }
                break;
            default:
                break;
        }
    }
}
