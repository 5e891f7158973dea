/*
 * Relays a clicked ItemObject to the event list fragment's onItemSelected, turning the
 * ItemObjectClickListener callback into a selection on the fragment; each instance holds the one
 * fragment given at creation.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.object_list.adapter.ItemObjectClickListener;

final class EventListItemListener implements ItemObjectClickListener {

    private final EventListFragment fragment;

    private EventListItemListener(EventListFragment fragment) {
        this.fragment = fragment;
    }

    public static ItemObjectClickListener create(EventListFragment fragment) {
        return new EventListItemListener(fragment);
    }

    @Override
    public void onItemClick(ItemObject item) {
        this.fragment.onItemSelected(item);
    }
}
