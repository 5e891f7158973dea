package com.ralberel.mobile.object_details;

import android.support.v7.widget.cs;
import android.view.MenuItem;

/**
 * Returns the fragment's onMenuItemClick result, so the fragment decides whether the item is
 * handled.
 */
final class UnitMenuItemListener implements cs {
    private final UnitDetailsPageFragment fragment;

    private UnitMenuItemListener(UnitDetailsPageFragment unitDetailsPageFragment) {
        this.fragment = unitDetailsPageFragment;
    }

    public static cs create(UnitDetailsPageFragment unitDetailsPageFragment) {
        return new UnitMenuItemListener(unitDetailsPageFragment);
    }

    @Override
    public boolean a(MenuItem menuItem) {
        return this.fragment.onMenuItemClick(menuItem);
    }
}
