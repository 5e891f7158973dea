/*
 * Lists unit search results with the default theme. They start in search-relevancy order, and name
 * or distance are the other sort choices. Rows use a ToggleAdapter with multi-select turned on.
 * The adapter reports item actions to the data provider and messages to the message listener.
 */
package com.ralberel.mobile.object_list;

import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.object_list.adapter.BaseObjectAdapter;
import com.ralberel.mobile.object_list.adapter.ToggleAdapter;
import com.ralberel.mobile.theme.DefaultTheme;
import com.ralberel.mobile.theme.Theme;

import java.util.Arrays;
import java.util.List;

public class SearchedUnitListFragment extends SearchedObjectListFragment {
    
    public static SearchedObjectListFragment newInstance(CatalogObjectType type, PerformedSearch search, String searchName) {
        SearchedUnitListFragment instance = new SearchedUnitListFragment();
        instance.setArguments(createArguments(type, search, searchName));
        return instance;
    }

    @Override
    protected Theme createTheme() {
        return new DefaultTheme();
    }

    @Override
    protected ObjectSortOption getDefaultSortOption() {
        return ObjectSortOption.SORT_BY_SEARCH_RELEVANCY;
    }

    @Override
    protected List<ObjectSortOption> getSortOptions() {
        // Distance sorting is offered only here, matching the map that the base class enables for
        // units.
        return Arrays.asList(ObjectSortOption.SORT_BY_NAME, ObjectSortOption.SORT_BY_DISTANCE);
    }

    @Override
    protected BaseObjectAdapter createListConfig() {
        // The adapter uses this fragment's view type and sends item actions to the data provider
        // and messages to the message listener.
        ToggleAdapter adapter = new ToggleAdapter(getActivity(), getViewType());
        adapter.setItemActionListener(getDataProvider());
        adapter.setMessageListener(getMessageListener());

        // Multi-select lets the user mark several rows at once instead of one.
        adapter.setMultiSelect(true);
        return adapter;
    }
}
