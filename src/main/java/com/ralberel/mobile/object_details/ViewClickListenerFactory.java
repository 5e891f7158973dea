/*
 * Click listener bound at creation to one fragment; each click passes the clicked view to that
 * fragment's openBooking, leaving what the booking opens to the fragment.
 */
package com.ralberel.mobile.object_details;

import android.view.View;

final class ViewClickListenerFactory implements View.OnClickListener {
    private final EventDetailsPageFragment fragment;

    private ViewClickListenerFactory(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static View.OnClickListener create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new ViewClickListenerFactory(eventDetailsPageFragment);
    }

    @Override
    public void onClick(View view) {
        fragment.openBooking(view);
    }
}
