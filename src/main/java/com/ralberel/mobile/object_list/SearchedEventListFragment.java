/*
 * Lists event search results with the events theme and no row divider. They start in
 * search-relevancy order, and name or date are the other sort choices.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.theme.EventsTheme;
import com.ralberel.mobile.theme.Theme;

import java.util.Arrays;
import java.util.List;

public class SearchedEventListFragment extends SearchedObjectListFragment {

    public static SearchedObjectListFragment newInstance(CatalogObjectType type, PerformedSearch search, String searchName) {
        SearchedEventListFragment instance = new SearchedEventListFragment();
        instance.setArguments(createArguments(type, search, searchName));
        return instance;
    }

    @Override
    protected Theme createTheme() {
        return new EventsTheme();
    }

    @Override
    protected void addDivider() {

    }

    @Override
    protected ObjectSortOption getDefaultSortOption() {
        return ObjectSortOption.SORT_BY_SEARCH_RELEVANCY;
    }

    @Override
    protected List<ObjectSortOption> getSortOptions() {
        // The relevancy default is not among these choices; only name and date are offered.
        return Arrays.asList(ObjectSortOption.SORT_BY_NAME, ObjectSortOption.SORT_BY_DATE);
    }
}
