/*
 * Callback that receives the item object that was clicked.
 */
package com.ralberel.mobile.main;

import com.ralberel.mobile.data.ItemObject;

public interface ItemListener {
    void onItemClicked(ItemObject item);
}
