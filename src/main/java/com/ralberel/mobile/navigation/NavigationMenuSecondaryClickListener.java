/*
 * Click listener that passes each click and its view to the fragment's onSecondaryClick. The
 * constructor is private, so instances come only from create.
 */
package com.ralberel.mobile.navigation;

import android.view.View;

final class NavigationMenuSecondaryClickListener implements View.OnClickListener {
    private final BaseNavigationMenuFragment fragment;

    private NavigationMenuSecondaryClickListener(BaseNavigationMenuFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(BaseNavigationMenuFragment fragment) {
        return new NavigationMenuSecondaryClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onSecondaryClick(view);
    }
}
