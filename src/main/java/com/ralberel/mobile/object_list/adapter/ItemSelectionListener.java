/*
 * Callback that receives the ItemObject whose row was tapped in ItemAdapter.
 */
package com.ralberel.mobile.object_list.adapter;

import com.ralberel.mobile.data.ItemObject;

public interface ItemSelectionListener {
    void onItemSelected(ItemObject item);
}
