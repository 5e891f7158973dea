/*
 * Sends a click to the event list fragment's openNewUnitActivity with the clicked view; create is
 * the only way to build one and returns it as a plain View.OnClickListener.
 */
package com.ralberel.mobile.object_list;

import android.view.View;

final class EventListClickListener implements View.OnClickListener {

    private final EventListFragment fragment;

    private EventListClickListener(EventListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(EventListFragment fragment) {
        return new EventListClickListener(fragment);
    }

    @Override
    public void onClick(View viewId) {
        this.fragment.openNewUnitActivity(viewId);
    }
}
