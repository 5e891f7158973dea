/*
 * Extends the shared list settings with a grid flag fixed at construction and two listeners that
 * stay null until set. ListController casts its config to this type for both its list and grid
 * factories.
 */
package com.ralberel.mobile.object_list.adapter;

import android.content.Context;

import com.ralberel.mobile.main.MessageListener;

public class ListConfig extends BaseObjectAdapter {
    private final boolean grid;
    private ItemActionListener itemActionListener;
    private MessageListener messageListener;

    public ListConfig(Context context, ObjectListViewType type) {
        super(context, type);
        // Every other type, CATALOG_OBJECT_LIST included, gives false.
        this.grid = type == ObjectListViewType.CATALOG_OBJECT_GRID;
    }

    public boolean isGrid() { return grid; }

    public ItemActionListener getItemActionListener() {
        return itemActionListener;
    }

    public void setItemActionListener(ItemActionListener itemActionListener) {
        this.itemActionListener = itemActionListener;
    }

    public MessageListener getMessageListener() {
        return messageListener;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }
}
