/*
 * Chooses a details page fragment by view type: events and discounts get their own page classes,
 * every other type falls back to the unit page, and each is created with the given label.
 */
package com.ralberel.mobile.object_details;

import android.support.v4.app.Fragment;

import com.ralberel.mobile.data.ViewType;

public class PageFragmentFactory {
    public Fragment createPageFragment(String btnSaveClickLabel, ViewType viewType) {
        BaseObjectDetailsPageFragment fragment;
        switch (viewType) {
            case EVENTS:
                fragment = EventDetailsPageFragment.newInstance(btnSaveClickLabel);
                break;
            case DISCOUNTS:
                fragment = DiscountDetailsPageFragment.newInstance(btnSaveClickLabel);
                break;
            default:
                fragment = UnitDetailsPageFragment.newInstance(btnSaveClickLabel);
                break;
        }
        return fragment;
    }
}
