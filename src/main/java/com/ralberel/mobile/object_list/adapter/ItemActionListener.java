/*
 * Callback that receives a clicked item's id and its adapter position.
 */
package com.ralberel.mobile.object_list.adapter;

public interface ItemActionListener {

    void onItemAction(String itemId, int position);
}
