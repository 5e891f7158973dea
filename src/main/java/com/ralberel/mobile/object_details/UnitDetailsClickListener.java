/*
 * Passes a click to the unit page fragment's openItemInMain together with the clicked view; the
 * fragment is bound at creation, and the listener holds nothing else.
 */
package com.ralberel.mobile.object_details;

import android.view.View;

final class UnitDetailsClickListener implements View.OnClickListener {
    private final UnitDetailsPageFragment fragment;

    private UnitDetailsClickListener(UnitDetailsPageFragment unitDetailsPageFragment) {
        this.fragment = unitDetailsPageFragment;
    }

    public static View.OnClickListener create(UnitDetailsPageFragment unitDetailsPageFragment) {
        return new UnitDetailsClickListener(unitDetailsPageFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.openItemInMain(view);
    }
}
