/*
 * Lists discount search results with the discounts theme and no row divider. They start in
 * search-relevancy order, and date or percent are the other sort choices.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.theme.DiscountsTheme;
import com.ralberel.mobile.theme.Theme;

import java.util.Arrays;
import java.util.List;

public class SearchedDiscountListFragment extends SearchedObjectListFragment {

    public static SearchedObjectListFragment newInstance(CatalogObjectType type, PerformedSearch search, String searchName) {
        SearchedDiscountListFragment instance = new SearchedDiscountListFragment();
        instance.setArguments(createArguments(type, search, searchName));
        return instance;
    }

    @Override
    protected Theme createTheme() {
        return new DiscountsTheme();
    }

    /**
     * Left empty, so this class adds no decoration between rows.
     */
    @Override
    protected void addDivider() {
    }

    @Override
    protected ObjectSortOption getDefaultSortOption() {
        return ObjectSortOption.SORT_BY_SEARCH_RELEVANCY;
    }

    @Override
    protected List<ObjectSortOption> getSortOptions() {
        // The relevancy default is not in this list, so users choose only between date and
        // percent.
        return Arrays.asList(ObjectSortOption.SORT_BY_DATE, ObjectSortOption.SORT_BY_PERCENT);
    }
}
