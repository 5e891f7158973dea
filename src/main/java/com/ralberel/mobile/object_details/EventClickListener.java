/*
 * Forwards a click to the event page fragment's openEventInfo with the clicked view; since the
 * listener holds only the fragment, one instance can serve several views.
 */
package com.ralberel.mobile.object_details;

import android.view.View;

final class EventClickListener implements View.OnClickListener {
    private final EventDetailsPageFragment fragment;

    private EventClickListener(EventDetailsPageFragment eventDetailsPageFragment) {
        this.fragment = eventDetailsPageFragment;
    }

    public static View.OnClickListener create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new EventClickListener(eventDetailsPageFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.openEventInfo(view);
    }
}
