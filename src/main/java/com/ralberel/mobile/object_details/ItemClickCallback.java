/*
 * Callback that receives the adapter position of a clicked item.
 */
package com.ralberel.mobile.object_details;

public interface ItemClickCallback {
    void onItemClick(int i);
}
