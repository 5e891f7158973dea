/*
 * Receives the ItemObject whose row was tapped in ItemObjectAdapter.
 */
package com.ralberel.mobile.object_list.adapter;

import com.ralberel.mobile.data.ItemObject;

public interface ItemObjectClickListener {
    void onItemClick(ItemObject item);
}
