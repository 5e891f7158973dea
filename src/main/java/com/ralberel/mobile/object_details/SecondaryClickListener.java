/*
 * Routes clicks to onSecondaryClick on the object details fragment, passing the tapped view; the
 * listener keeps no state besides the fragment.
 */
package com.ralberel.mobile.object_details;

import android.view.View;

final class SecondaryClickListener implements View.OnClickListener {
    private final ObjectDetailsFragment fragment;

    private SecondaryClickListener(ObjectDetailsFragment objectDetailsFragment) {
        this.fragment = objectDetailsFragment;
    }

    public static View.OnClickListener create(ObjectDetailsFragment objectDetailsFragment) {
        return new SecondaryClickListener(objectDetailsFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onSecondaryClick(view);
    }
}
