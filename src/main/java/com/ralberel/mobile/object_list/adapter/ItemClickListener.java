/*
 * Click listener bound to one list item that forwards the tap, with the clicked view, to
 * ItemObjectAdapter's package-private onItemClicked. A new one is made on each bind, so the
 * listener reports the item the row shows at that moment.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;

import com.ralberel.mobile.data.ItemObject;

final class ItemClickListener implements View.OnClickListener {
    private final ItemObjectAdapter adapter;
    private final ItemObject item;

    private ItemClickListener(ItemObjectAdapter adapter, ItemObject item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static View.OnClickListener create(ItemObjectAdapter adapter, ItemObject item) {
        return new ItemClickListener(adapter, item);
    }

    @Override
    public void onClick(View view) {
        adapter.onItemClicked(item, view);
    }
}
