/*
 * Root-level menu summarizing a finished search. The query text, the PerformedSearch and a city id
 * come from the arguments in onCreate. On each onStart, updateView puts the query into the info
 * line, then loadData hands the search to a fresh SearchSummaryAdapter. Tapping a row that carries
 * a type asks a SearchListener activity to run that search. Tapping a row without a type passes
 * the search's category ids to a CategoryNavigationView activity.
 */
package com.ralberel.mobile.navigation;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.SectionedItemClickListener;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.data.SearchedCategoryId;
import com.ralberel.mobile.main.SearchListener;
import com.ralberel.mobile.theme.DefaultTheme;
import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationInSearchFragment extends BaseNavigationMenuFragment {

    static final Logger logger = LoggerFactory.getLogger(NavigationInSearchFragment.class);
    /**
     * Read from the arguments in onCreate, then used by loadData and by the row click handler.
     */
    PerformedSearch search;
    private String searchQuery;
    private long cityId;
    private Theme theme = new DefaultTheme();

    public static NavigationInSearchFragment newInstance(PerformedSearch search, String searchQuery, long cityId) {
        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_SEARCH_REQUEST", searchQuery);
        arguments.putSerializable("EXTRA_PERFORMED_SEARCH", search);
        arguments.putLong("EXTRA_CITY_ID", cityId);
        NavigationInSearchFragment fragment = new NavigationInSearchFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        searchQuery = args.getString("EXTRA_SEARCH_REQUEST");
        search = (PerformedSearch) args.getSerializable("EXTRA_PERFORMED_SEARCH");
        cityId = args.getLong("EXTRA_CITY_ID");
    }

    @Override
    protected boolean isRootLevel() {
        return true;
    }

    @Override
    protected CategoryObject getCategory() {
        return null;
    }

    @Override
    protected String getTitle() {
        return getActivity().getString(R.string.search_by_category);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // The query fills the string's format placeholder. A null query is formatted as the text
        // "null".
        String text = getActivity().getString(R.string.info_search_string, searchQuery);
        infoView.setText(text);
    }

    @Override
    protected Theme getTheme() {
        return theme;
    }

    @Override
    protected ListAdapter createAdapter() {
        SearchSummaryAdapter adapter = new SearchSummaryAdapter(getActivity(), getTheme());
        // Root level, so the alternate row style is off.
        adapter.setAlternateStyle(!isRootLevel());
        return adapter;
    }

    @Override
    protected void loadData() {
        ((SearchSummaryAdapter) adapter).setSearch(search);
    }

    @Override
    protected SectionedItemClickListener createItemClickListener() {
        return itemClickListener;
    }

    private final SectionedItemClickListener itemClickListener = new SectionedItemClickListener() {
        @Override
        public void onSectionHeaderClick(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onSectionItemClick(AdapterView<?> parent, View view, int sectionIndex, int itemIndex, long id) {
            SearchSummaryItem item = (SearchSummaryItem) ((SearchSummaryAdapter) NavigationInSearchFragment.this.adapter).getItem2(sectionIndex, itemIndex);
            // A null type marks the row that stands for the search's categories rather than a
            // runnable search.
            if (item.type != null) {
                if (getActivity() instanceof SearchListener) {
                    ((SearchListener) getActivity()).onSearchRun(item.type, search, item.getLabel());
                } else {
                    logger.warn("Activity does not implement {}", SearchListener.class.getSimpleName());
                }
            } else {
                if (getActivity() instanceof CategoryNavigationView) {
                    // Copies each SearchedCategoryId's categoryId into a plain list, keeping the
                    // order. For example, two searched categories give a list of two ids.
                    ArrayList<Long> ids = new ArrayList<>();
                    for (SearchedCategoryId id1 : search.categoryIds) {
                        ids.add(id1.categoryId);
                    }
                    ((CategoryNavigationView) getActivity()).setCategoryIds(ids);
                } else {
                    // If the activity is not a CategoryNavigationView, the tap is only logged.
                    logger.warn("Activity does not implement {}", CategoryNavigationView.class.getSimpleName());
                }
            }
        }
    };

    @Override
    public Long getSelectedId() {
        return null;
    }
}
