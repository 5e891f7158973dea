package com.ralberel.mobile.object_details;

import android.support.v7.widget.cs;
import android.view.MenuItem;

final class MenuItemListenerFactory implements cs {
    private final EventDetailsPageFragment fragment;

    private MenuItemListenerFactory(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static cs create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new MenuItemListenerFactory(eventDetailsPageFragment);
    }

    /**
     * The boolean from handleMenuItem is returned unchanged, so the fragment alone decides the
     * result for every item.
     */
    @Override
    public boolean a(MenuItem menuItem) {
        return fragment.handleMenuItem(menuItem);
    }
}
