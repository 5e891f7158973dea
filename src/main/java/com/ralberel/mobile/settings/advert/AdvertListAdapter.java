/*
 * Adapter for the advert list. It keeps the flattened items built from a department and delegates
 * row views, the view type count and the type lookup to AdvertViewTypes. Section headers report
 * themselves disabled, so only data rows can be clicked. setDepartment rebuilds the items and
 * refreshes the list.
 */
package com.ralberel.mobile.settings.advert;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralberel.mobile.data.AdvertDepartment;

import java.util.List;

class AdvertListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;

    /**
     * Null until setDepartment runs, or when the department has no sections; getCount then reports
     * zero.
     */
    private List<AdvertItem> items;

    public AdvertListAdapter(@NonNull Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setDepartment(@NonNull final AdvertDepartment department) {
        items = AdvertItemBuilder.buildItems(department);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AdvertItem item = (AdvertItem) getItem(position);
        // convertView is passed on so that the view holder stored in its tag can be reused.
        return AdvertViewTypes.getView(inflater, item, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return AdvertViewTypes.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        final AdvertItem item = (AdvertItem) getItem(position);
        // Returns the view type's ordinal, which falls between 0 and getViewTypeCount() - 1 as
        // BaseAdapter requires.
        return AdvertViewTypes.getViewTypeIndex(item.getType());
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the list ask isEnabled for each position, which is how section
        // headers become unclickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        final AdvertItem item = (AdvertItem) getItem(position);
        return item.isEnabled();
    }
}
