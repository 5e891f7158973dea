package com.ralberel.mobile.object_list;

import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.object_list.adapter.ItemCallback;

/**
 * Forwards each clicked item unchanged to the fragment's onItemSelected.
 */
final class EventListItemListener implements ItemCallback {

    private final EventListFragment fragment;

    private EventListItemListener(EventListFragment fragment) {
        this.fragment = fragment;
    }

    public static ItemCallback create(EventListFragment fragment) {
        return new EventListItemListener(fragment);
    }

    @Override
    public void onItemClicked(ItemObject item) {
        this.fragment.onItemSelected(item);
    }
}
