/*
 * Click listener that forwards every click, with the clicked view, to the fragment's saveLocation
 * method; create is the only way to get one, since the constructor is private.
 */
package com.ralberel.mobile.settings;

import android.support.annotation.NonNull;
import android.view.View;

final class MockLocationClickListener implements View.OnClickListener {

    private final MockLocationFragment fragment;

    private MockLocationClickListener(@NonNull MockLocationFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    public static View.OnClickListener create(@NonNull MockLocationFragment fragment) {
        return new MockLocationClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment.saveLocation(view);
    }
}
