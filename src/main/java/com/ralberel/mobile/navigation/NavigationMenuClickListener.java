/*
 * Click listener that passes each click and its view to the fragment's onPrimaryClick. The
 * constructor is private, so instances come only from create.
 */
package com.ralberel.mobile.navigation;

import android.view.View;

final class NavigationMenuClickListener implements View.OnClickListener {
    private final BaseNavigationMenuFragment fragment;

    private NavigationMenuClickListener(BaseNavigationMenuFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BaseNavigationMenuFragment fragment) {
        return new NavigationMenuClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onPrimaryClick(view);
    }
}
