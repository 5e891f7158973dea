/*
 * Click listener bound to one row's item; it forwards the item, with the clicked view, to
 * ItemAdapter.notifyItemSelected and is built only through create.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;

import com.ralberel.mobile.data.ItemObject;

final class ItemRowClickListener implements View.OnClickListener {
    private final ItemAdapter adapter;
    private final ItemObject item;
    private ItemRowClickListener(ItemAdapter adapter, ItemObject item) {
        this.adapter = adapter;
        this.item = item;
    }

    public static View.OnClickListener create(ItemAdapter adapter, ItemObject item) {
        return new ItemRowClickListener(adapter, item);
    }

    @Override
    public void onClick(View v) {
        adapter.notifyItemSelected(item, v);
    }
}
