/*
 * Passes every layout change of the observed view, with the new and old bounds in the same order,
 * to the event list fragment's layoutStickyHeader, which does the positioning; the listener keeps
 * no state beyond the fragment.
 */
package com.ralberel.mobile.object_list;

import android.view.View;

final class EventListLayoutListener implements View.OnLayoutChangeListener {

    private final EventListFragment fragment;

    private EventListLayoutListener(EventListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnLayoutChangeListener create(EventListFragment fragment) {
        return new EventListLayoutListener(fragment);
    }

    @Override
    public void onLayoutChange(View parent, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.fragment.layoutStickyHeader(parent, left, top, right, bottom,
                oldLeft, oldTop, oldRight, oldBottom);
    }
}
