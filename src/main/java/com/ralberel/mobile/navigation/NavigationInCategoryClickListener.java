/*
 * Click listener that forwards each click, with the clicked view, to the fragment's
 * showInfoDialog. The constructor is private, so instances come only from create.
 */
package com.ralberel.mobile.navigation;

import android.view.View;

final class NavigationInCategoryClickListener implements View.OnClickListener {
    private final NavigationInCategoryFragment fragment;

    private NavigationInCategoryClickListener(NavigationInCategoryFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(NavigationInCategoryFragment fragment) {
        return new NavigationInCategoryClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.showInfoDialog(view);
    }
}
