/*
 * Summarizes a PerformedSearch as up to four rows, one for each non-empty id list, in the order
 * units, discounts, events, categories. Each row is labelled with a string resource and the size
 * of its list. setSearch replaces the rows and notifies the list, and an empty search gives no
 * rows. All rows sit in one headerless section with one item view type, and row ids are positions.
 */
package com.ralberel.mobile.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.R;
import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class SearchSummaryAdapter extends StyledListAdapter {
    private List<SearchSummaryItem> items = new ArrayList<SearchSummaryItem>();

    private final Context context;

    public SearchSummaryAdapter(Context context, Theme theme) {
        super(context, theme);

        this.context = context;
    }

    /**
     * search must not be null, because its isEmpty is called first.
     */
    public void setSearch(PerformedSearch search) {
        items.clear();

        if (!search.isEmpty()) {
            addSearchItems(search);
        }

        notifyDataSetChanged();
    }

    private void addSearchItems(PerformedSearch search) {
        // A list counts only when it is non-null and non-empty. For example, 3 unit ids and an
        // empty discount list give one row: the units string followed by " (3)".
        if (search.unitIds != null && !search.unitIds.isEmpty()) {
            SearchSummaryItem item = new SearchSummaryItem();
            item.name = context.getString(R.string.settings_units);
            item.count = search.unitIds.size();
            item.type = CatalogObjectType.UNIT;
            items.add(item);
        }

        if (search.discountIds != null && !search.discountIds.isEmpty()) {
            SearchSummaryItem item = new SearchSummaryItem();
            item.name = context.getString(R.string.settings_discounts);
            item.count = search.discountIds.size();
            item.type = CatalogObjectType.DISCOUNT;
            items.add(item);
        }

        if (search.eventIds != null && !search.eventIds.isEmpty()) {
            SearchSummaryItem item = new SearchSummaryItem();
            item.name = context.getString(R.string.settings_events);
            item.count = search.eventIds.size();
            item.type = CatalogObjectType.EVENT;
            items.add(item);
        }

        // The categories row gets no type, so its type stays null.
        if (search.categoryIds != null && !search.categoryIds.isEmpty()) {
            SearchSummaryItem item = new SearchSummaryItem();
            item.name = context.getString(R.string.settings_categories);
            item.count = search.categoryIds.size();
            items.add(item);
        }
    }

    @Override
    public Object getItem2(int sectionPosition, int itemPosition) {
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
    public int getHeaderViewTypeCount() {
        // Every row reports item view type 0, and headers use a single type.
        return 1;
    }

    @Override
    public int getItemViewTypeInSection(int section, int itemPosition) {
        return 0;
    }

    @Override
    public View getItemView(int sectionPosition, int itemPosition, View convertView,
            ViewGroup parent) {
        final SearchSummaryItem item = (SearchSummaryItem) getItem2(sectionPosition, itemPosition);

        // getLabel always appends the count, so name "A" with count 2 gives "A (2)".
        return createItemView(convertView, parent, itemPosition, item.getLabel(), false);
    }

    @Override
    public View getSectionHeaderView(int sectionPosition, View convertView, ViewGroup parent) {
        View header = new View(context);

        return header;
    }
}
