/*
 * Unit list for one category. newInstance stores the category and a has-parent flag in the
 * arguments, and the list is built with a toggle adapter.
 */
package com.ralberel.mobile.object_list;

import android.os.Bundle;

import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.object_list.adapter.BaseObjectAdapter;
import com.ralberel.mobile.object_list.adapter.ToggleAdapter;

public class UnitListFragment extends CatalogObjectListFragment {
    public static UnitListFragment newInstance(CategoryObject category, boolean hasParent) {

        Bundle arguments = new Bundle();
        arguments.putSerializable("EXTRA_CATEGORY", category);
        arguments.putBoolean("EXTRA_HAS_PARENT", hasParent);

        CatalogObjectListFragment fragment = new UnitListFragment();
        fragment.setArguments(arguments);

        return (UnitListFragment) fragment;
    }

    @Override
    protected CatalogObjectType getCatalogObjectType() {
        return CatalogObjectType.UNIT;
    }

    @Override
    protected BaseObjectAdapter createListConfig() {
        // The adapter gets the view type, the fragment's item action and message listeners, and
        // the category's fullname as its selectable value. category must already be set when this
        // runs.
        final ToggleAdapter config = new ToggleAdapter(getActivity(), getViewType());
        config.setItemActionListener(getDataProvider());
        config.setMessageListener(getMessageListener());
        config.setSelectable(category.fullname);
        return config;
    }
}
