/*
 * Forwards clicks on its view to GoogleMapFragment.onListButtonClick with the clicked view; the
 * private constructor means instances are obtained only through create.
 */
package com.ralberel.mobile.maps;

import android.view.View;

final class GoogleMapToggleClickListener implements View.OnClickListener {

    private final GoogleMapFragment fragment;

    private GoogleMapToggleClickListener(GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(GoogleMapFragment fragment) {
        return new GoogleMapToggleClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.onListButtonClick(view);
    }
}
