/*
 * Shows NavigationItem rows as the single headerless section of a StyledListAdapter, labelled by
 * NavigationItem.getLabel. Items are only ever appended through addItem, and row ids are
 * positions.
 */
package com.ralberel.mobile.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class NavigationItemAdapter extends StyledListAdapter {
    private final List<NavigationItem> items = new ArrayList<NavigationItem>();
    private final Context context;

    public NavigationItemAdapter(Context context, Theme theme) {
        super(context, theme);

        this.context = context;
    }

    /**
     * Appends at the end and notifies on each call, so adding n items sends n change
     * notifications.
     */
    public void addItem(NavigationItem item) {
        items.add(item);

        notifyDataSetChanged();
    }

    @Override
    public Object getItem2(int sectionPosition, int itemPosition) {
        // The section index is ignored because there is only one section.
        return items.get(itemPosition);
    }

    @Override
    public long getItemId2(int sectionPosition, int itemPosition) {
        return itemPosition;
    }

    @Override
    public int computeSectionCount() {
        return 1;
    }

    @Override
    public int getSectionItemCount(int sectionPosition) {
        return items != null ? items.size() : 0;
    }

    @Override
    public View getItemView(int sectionPosition, int itemPosition, View convertView,
            ViewGroup parent) {
        final NavigationItem item = (NavigationItem)getItem2(sectionPosition, itemPosition);

        return createItemView(convertView, parent, itemPosition, item.getLabel(), false);
    }

    @Override
    public View getSectionHeaderView(int sectionPosition, View convertView, ViewGroup parent) {
        // An empty View stands in for the header of the only section.
        View header = new View(context);

        return header;
    }
}
