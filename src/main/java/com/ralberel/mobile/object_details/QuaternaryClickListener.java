/*
 * Click listener that calls onQuaternaryClick on the object details fragment it was created with,
 * passing the clicked view; create is the only way to obtain one.
 */
package com.ralberel.mobile.object_details;

import android.view.View;

final class QuaternaryClickListener implements View.OnClickListener {
    private final ObjectDetailsFragment fragment;

    private QuaternaryClickListener(ObjectDetailsFragment objectDetailsFragment) {
        this.fragment = objectDetailsFragment;
    }

    public static View.OnClickListener create(ObjectDetailsFragment objectDetailsFragment) {
        return new QuaternaryClickListener(objectDetailsFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onQuaternaryClick(view);
    }
}
