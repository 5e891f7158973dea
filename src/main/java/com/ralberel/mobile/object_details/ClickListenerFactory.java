/*
 * Click listener bound at creation to one fragment; each click passes the clicked view straight to
 * that fragment's toggleExpanded, so the fragment decides what the click changes.
 */
package com.ralberel.mobile.object_details;

import android.view.View;

final class ClickListenerFactory implements View.OnClickListener {
    private final EventDetailsPageFragment fragment;

    private ClickListenerFactory(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static View.OnClickListener create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new ClickListenerFactory(eventDetailsPageFragment);
    }

    @Override
    public void onClick(View view) {
        fragment.toggleExpanded(view);
    }
}
