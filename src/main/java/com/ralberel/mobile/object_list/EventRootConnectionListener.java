/*
 * Connection item callback for the event root screen: a clicked ConnectionListItem goes unchanged
 * to the fragment's onConnectionClicked, and create is the only way to obtain an instance.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.object_list.adapter.ConnectionItemCallback;
import com.ralberel.mobile.object_list.adapter.ConnectionListItem;

final class EventRootConnectionListener implements ConnectionItemCallback {

    private final EventRootFragment fragment;

    private EventRootConnectionListener(EventRootFragment fragment) {
        this.fragment = fragment;
    }

    public static ConnectionItemCallback create(EventRootFragment fragment) {
        return new EventRootConnectionListener(fragment);
    }

    @Override
    public void onItemClick(ConnectionListItem connection) {
        this.fragment.onConnectionClicked(connection);
    }
}
