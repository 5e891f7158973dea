/*
 * Extends ListConfig with two mutable flags, selectable and multiSelect, both false until set.
 * This class only stores them and reads neither itself.
 */
package com.ralberel.mobile.object_list.adapter;

import android.content.Context;

public class ToggleAdapter extends ListConfig {

    private boolean selectable;
    private boolean multiSelect;

    public ToggleAdapter(Context context, ObjectListViewType viewType) {
        super(context, viewType);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }
}
