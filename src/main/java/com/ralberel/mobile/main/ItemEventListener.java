/*
 * Callback with one entry point for a chosen item and one for a chosen event.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;

public interface ItemEventListener {
    void onItemChosen(ItemObject item);
    void eventChosen(EventObject event);
}
