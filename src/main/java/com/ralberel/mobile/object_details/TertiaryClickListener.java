/*
 * Hands each click to the object details fragment's onTertiaryClick along with the view that
 * received it; the fragment reference is fixed when create is called.
 */
package com.ralberel.mobile.object_details;

import android.view.View;

final class TertiaryClickListener implements View.OnClickListener {
    private final ObjectDetailsFragment fragment;

    private TertiaryClickListener(ObjectDetailsFragment objectDetailsFragment) {
        this.fragment = objectDetailsFragment;
    }

    public static View.OnClickListener create(ObjectDetailsFragment objectDetailsFragment) {
        return new TertiaryClickListener(objectDetailsFragment);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onTertiaryClick(view);
    }
}
