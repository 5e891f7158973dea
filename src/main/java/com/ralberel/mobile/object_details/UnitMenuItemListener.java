/*
 * Passes toolbar menu clicks to the unit page fragment's onMenuItemSelected and returns its
 * boolean unchanged, so the fragment decides whether the click counts as handled.
 */
package com.ralberel.mobile.object_details;

import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

final class UnitMenuItemListener implements Toolbar.OnMenuItemClickListener {
    private final UnitDetailsPageFragment fragment;

    private UnitMenuItemListener(UnitDetailsPageFragment unitDetailsPageFragment) {
        this.fragment = unitDetailsPageFragment;
    }

    public static Toolbar.OnMenuItemClickListener create(UnitDetailsPageFragment unitDetailsPageFragment) {
        return new UnitMenuItemListener(unitDetailsPageFragment);
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return this.fragment.onMenuItemSelected(menuItem);
    }
}
