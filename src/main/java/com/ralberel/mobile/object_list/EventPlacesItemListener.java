/*
 * Implements ItemSelectionListener by forwarding each selected ItemObject unchanged to the event
 * places fragment's onItemSelected; it does no filtering and keeps no state, and create is the
 * only way to build one.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.object_list.adapter.ItemSelectionListener;

final class EventPlacesItemListener implements ItemSelectionListener {

    private final EventPlacesListFragment fragment;

    private EventPlacesItemListener(EventPlacesListFragment fragment) {
        this.fragment = fragment;
    }

    public static ItemSelectionListener create(EventPlacesListFragment fragment) {
        return new EventPlacesItemListener(fragment);
    }

    @Override
    public void onItemSelected(ItemObject item) {
        this.fragment.onItemSelected(item);
    }
}
