/*
 * Relays each scroll change of an observable scroll view to the unit page fragment's
 * onScrollChanged. The view and the new and old x and y offsets are passed unmodified, in the same
 * order.
 */
package com.ralberel.mobile.object_details;

import com.ralberel.mobile.common.views.ObservableScrollView;
import com.ralberel.mobile.common.views.ScrollListener;

final class UnitScrollListener implements ScrollListener {
    private final UnitDetailsPageFragment fragment;

    private UnitScrollListener(UnitDetailsPageFragment unitDetailsPageFragment) {
        this.fragment = unitDetailsPageFragment;
    }

    public static ScrollListener create(UnitDetailsPageFragment unitDetailsPageFragment) {
        return new UnitScrollListener(unitDetailsPageFragment);
    }

    @Override
    public void onScrolled(ObservableScrollView observableScrollView, int x, int y, int oldX, int oldY) {
        this.fragment.onScrollChanged(observableScrollView, x, y, oldX, oldY);
    }
}
