/*
 * Receives the completion of an item details fetch and hands its boolean result straight to the
 * unit page fragment's onDetailsFetched; the listener keeps no state beyond the fragment.
 */
package com.ralberel.mobile.object_details;

import com.ralberel.mobile.fetch.ItemDetailsListener;

final class UnitToggleListener implements ItemDetailsListener {
    private final UnitDetailsPageFragment fragment;

    private UnitToggleListener(UnitDetailsPageFragment unitDetailsPageFragment) {
        this.fragment = unitDetailsPageFragment;
    }

    public static ItemDetailsListener create(UnitDetailsPageFragment unitDetailsPageFragment) {
        return new UnitToggleListener(unitDetailsPageFragment);
    }

    @Override
    public void onTaskCompleted(boolean result) {
        this.fragment.onDetailsFetched(result);
    }
}
