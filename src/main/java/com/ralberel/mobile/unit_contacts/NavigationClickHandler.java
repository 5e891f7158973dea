/*
 * Click listener for the header button on the contacts page. It calls onAction only when the
 * fragment's host activity implements NavigationCallback, and otherwise does nothing.
 */
package com.ralberel.mobile.unit_contacts;

import android.view.View;

import com.ralberel.mobile.navigation.NavigationCallback;

class NavigationClickHandler implements View.OnClickListener {
    final ContactsFragment fragment;

    NavigationClickHandler(ContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() instanceof NavigationCallback) {
            NavigationCallback navigation = (NavigationCallback) fragment.getActivity();
            navigation.onAction();
        }
    }

}
