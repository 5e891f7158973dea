/*
 * Forwards a view click to the catalog list fragment's openNewUnitActivity, passing the clicked
 * view along; create is the only way to build one, since the constructor is private.
 */
package com.ralberel.mobile.object_list;

import android.view.View;

final class CatalogObjectListClickListener implements View.OnClickListener {

    private final CatalogObjectListFragment fragment;

    private CatalogObjectListClickListener(CatalogObjectListFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(CatalogObjectListFragment fragment) {
        return new CatalogObjectListClickListener(fragment);
    }

    @Override
    public void onClick(View viewId) {
        this.fragment.openNewUnitActivity(viewId);
    }
}
