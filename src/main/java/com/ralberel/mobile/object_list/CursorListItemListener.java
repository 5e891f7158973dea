package com.ralberel.mobile.object_list;

import com.ralberel.mobile.object_list.adapter.ItemActionListener;

/**
 * Passes an item action and its list position unchanged to the fragment's data provider.
 */
final class CursorListItemListener implements ItemActionListener {

    private final CursorObjectListFragment fragment;

    private CursorListItemListener(CursorObjectListFragment fragment) {
        this.fragment = fragment;
    }

    public static ItemActionListener create(CursorObjectListFragment fragment) {
        return new CursorListItemListener(fragment);
    }

    @Override
    public void onItemAction(String action, int position) {
        this.fragment.getDataProvider().onItemAction(action, position);
    }
}
