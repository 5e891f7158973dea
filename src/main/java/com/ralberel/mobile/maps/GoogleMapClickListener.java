/*
 * Forwards clicks on the view it is attached to to GoogleMapFragment.onBackButtonClick, passing
 * the clicked view; the private constructor means instances come only from create.
 */
package com.ralberel.mobile.maps;

import android.view.View;

final class GoogleMapClickListener implements View.OnClickListener {

    private final GoogleMapFragment fragment;

    private GoogleMapClickListener(GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GoogleMapFragment fragment) {
        return new GoogleMapClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onBackButtonClick(view);
    }
}
