/*
 * Pager adapter that builds one details page per input item and tracks which page is currently
 * shown. The page count and contents come from the input's item list, and the factory creates each
 * page from the item's text and view type. setPrimaryItem records the shown fragment, so callers
 * can reach it through getPrimaryFragment.
 */
package com.ralberel.mobile.object_details;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

public class ObjectDetailsPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private final ObjectDetailsInput input;
    private final PageFragmentFactory pageFactory = new PageFragmentFactory();
    private BaseObjectDetailsPageFragment primaryFragment;

    public ObjectDetailsPagerAdapter(android.support.v4.app.FragmentManager mgr, ObjectDetailsInput input) {
        super(mgr);
        this.input = input;
    }

    @Override
    public int getCount() {
        return this.input.getItems().size();
    }

    @Override
    public Fragment getItem(int item) {
        ObjectDetailsInput.InputObject object = (ObjectDetailsInput.InputObject) this.input.getItems().get(item);
        return this.pageFactory.createPageFragment(object.text, object.viewType);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object obj) {
        super.setPrimaryItem(container, position, obj);
        BaseObjectDetailsPageFragment previous = this.primaryFragment;
        // The cast holds because the factory builds only BaseObjectDetailsPageFragment subclasses;
        // a page of any other kind would throw here.
        this.primaryFragment = (BaseObjectDetailsPageFragment) obj;
        // A new primary page shows its own star; a swipe makes it primary only once it has settled.
        if (primaryFragment != previous) {
            primaryFragment.refreshStarButton();
        }
    }

    public BaseObjectDetailsPageFragment getPrimaryFragment() {
        return this.primaryFragment;
    }
}
