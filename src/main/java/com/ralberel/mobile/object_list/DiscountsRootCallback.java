/*
 * Forwards a click on a connection list item to the discounts root fragment's openEntry, passing
 * the ConnectionListItem unchanged; create is the only way to get an instance and returns it as a
 * ConnectionItemCallback.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.object_list.adapter.ConnectionItemCallback;
import com.ralberel.mobile.object_list.adapter.ConnectionListItem;

final class DiscountsRootCallback implements ConnectionItemCallback {

    private final DiscountsRootFragment fragment;

    private DiscountsRootCallback(DiscountsRootFragment fragment) {
        this.fragment = fragment;
    }

    public static ConnectionItemCallback create(DiscountsRootFragment fragment) {
        return new DiscountsRootCallback(fragment);
    }

    @Override
    public void onItemClick(ConnectionListItem connectionItem) {
        this.fragment.openEntry(connectionItem);
    }
}
