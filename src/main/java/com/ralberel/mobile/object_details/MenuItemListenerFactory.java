/*
 * Toolbar menu-item listener bound to one fragment; each click is forwarded to handleMenuItem, and
 * its boolean result is returned unchanged so the toolbar learns whether the fragment consumed the
 * click.
 */
package com.ralberel.mobile.object_details;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class MenuItemListenerFactory implements Toolbar.OnMenuItemClickListener {
    private final EventDetailsPageFragment fragment;

    private MenuItemListenerFactory(EventDetailsPageFragment eventDetailsPageFragment) {
        fragment = eventDetailsPageFragment;
    }

    public static Toolbar.OnMenuItemClickListener create(EventDetailsPageFragment eventDetailsPageFragment) {
        return new MenuItemListenerFactory(eventDetailsPageFragment);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return fragment.handleMenuItem(menuItem);
    }
}
