/*
 * Forwards a click to the object details fragment's onPrimaryClick with the clicked view; because
 * it holds only the fragment, one instance can be attached to any number of views.
 */
package com.ralberel.mobile.object_details;

import android.view.View;

final class PrimaryClickListener implements View.OnClickListener {
    private final ObjectDetailsFragment fragment;

    private PrimaryClickListener(ObjectDetailsFragment objectDetailsFragment) {
        this.fragment = objectDetailsFragment;
    }

    public static View.OnClickListener create(ObjectDetailsFragment objectDetailsFragment) {
        return new PrimaryClickListener(objectDetailsFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onPrimaryClick(view);
    }
}
