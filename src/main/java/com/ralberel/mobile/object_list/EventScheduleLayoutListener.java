/*
 * Binds an anchor view at creation and, on each layout change of the observed view, calls the
 * schedule fragment's onHeaderLayoutChange with that anchor first, then the changed view and its
 * new and old bounds. The anchor cannot be changed after create, so a different anchor needs a new
 * listener.
 */
package com.ralberel.mobile.object_list;

import android.view.View;

final class EventScheduleLayoutListener implements View.OnLayoutChangeListener {

    private final EventScheduleFragment fragment;
    private final View anchor;

    private EventScheduleLayoutListener(EventScheduleFragment fragment, View anchor) {
        this.fragment = fragment;
        this.anchor = anchor;
    }

    public static View.OnLayoutChangeListener create(EventScheduleFragment fragment, View anchor) {
        return new EventScheduleLayoutListener(fragment, anchor);
    }

    @Override
    public void onLayoutChange(View parent, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.fragment.onHeaderLayoutChange(this.anchor, parent, left, top, right, bottom,
                oldLeft, oldTop, oldRight, oldBottom);
    }
}
