/*
 * Forwards a click to the details page fragment's gallery handler, together with the clicked view
 * and the image adapter captured at creation.
 */
package com.ralberel.mobile.object_details;

import android.view.View;

final class BaseDetailsClickListener implements View.OnClickListener {
    private final BaseObjectDetailsPageFragment fragment;
    private final UnitImageAdapter adapter;

    private BaseDetailsClickListener(BaseObjectDetailsPageFragment baseObjectDetailsPageFragment, UnitImageAdapter unitImageAdapter) {
        this.fragment = baseObjectDetailsPageFragment;
        this.adapter = unitImageAdapter;
    }

    /**
     * Fragment and adapter are fixed for the listener's life, so a different adapter needs a new
     * listener.
     */
    public static View.OnClickListener create(BaseObjectDetailsPageFragment baseObjectDetailsPageFragment, UnitImageAdapter unitImageAdapter) {
        return new BaseDetailsClickListener(baseObjectDetailsPageFragment, unitImageAdapter);
    }

    @Override
    public void onClick(View view) {
        this.fragment.onGalleryMoreClicked(this.adapter, view);
    }
}
