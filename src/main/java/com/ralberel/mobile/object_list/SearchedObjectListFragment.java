/*
 * Base for search-result lists. A subclass's newInstance packs the catalog type, the performed
 * search and its display name into arguments through createArguments, and onCreate unpacks them
 * before the base class's onCreate runs. The catalog type then picks the style resource and
 * decides whether a map is offered. The loader runs the search for that type in the subclass's
 * default sort order. Location updates are passed both to the fragment and to that loader.
 */
package com.ralberel.mobile.object_list;

import android.location.Location;
import android.os.Bundle;

import com.ralberel.mobile.R;
import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.categories.SearchResultsSource;
import com.ralberel.mobile.categories.SortableDataLoader;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.location.LocationHolder;
import com.ralberel.mobile.object_list.adapter.ObjectListViewType;

public abstract class SearchedObjectListFragment extends CursorObjectListFragment {

    private CatalogObjectType catalogType;
    private PerformedSearch search;
    private String searchName;

    /**
     * Keys written here must match those read in onCreate; type and search travel as Serializable
     * values and the name as a string.
     */
    protected static Bundle createArguments(CatalogObjectType type, PerformedSearch search, String searchName) {
        Bundle args = new Bundle();

        args.putSerializable("EXTRA_CATALOG_TYPE", type);
        args.putSerializable("EXTRA_PERFORMED_SEARCH", search);
        args.putString("EXTRA_SEARCH_NAME", searchName);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Fields are filled before super.onCreate, so getLayoutId and createLoader can use them
        // during the base class's setup.
        catalogType = (CatalogObjectType) args.getSerializable("EXTRA_CATALOG_TYPE");
        search = (PerformedSearch) args.getSerializable("EXTRA_PERFORMED_SEARCH");
        searchName = args.getString("EXTRA_SEARCH_NAME");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return layoutForType(catalogType);
    }

    private static int layoutForType(CatalogObjectType type) {
        // A null type throws a NullPointerException from the enum switch, and any type other than
        // UNIT, DISCOUNT or EVENT throws a RuntimeException.
        switch (type) {
            case UNIT:
                return R.style.CatalogListTheme;
            case DISCOUNT:
                return R.style.DiscountsListTheme;
            case EVENT:
                return R.style.EventsListTheme;
            default:
                throw new RuntimeException("Unknown catalog type: " + type);
        }
    }

    public void onEventMainThread(LocationHolder event) {
        // The location goes to the fragment and to the loader; the cast relies on dataLoader
        // holding the SearchResultsSource that createLoader builds.
        Location location = event.getLocation();
        setLocation(location);
        ((SearchResultsSource) dataLoader).setLocation(location);
    }

    @Override
    protected ObjectListViewType getViewType() {
        return ObjectListViewType.CATALOG_OBJECT_LIST;
    }

    @Override
    protected boolean supportsSorting() {
        return false;
    }

    @Override
    protected boolean supportsFilter() {
        return false;
    }

    @Override
    protected SortableDataLoader<? extends CursorModel> createLoader() {
        // Searches with the arguments' search and type, starting from the subclass's default sort
        // option.
        return new SearchResultsSource(search, catalogType, getDefaultSortOption());
    }

    @Override
    protected NavButtonStyle getNavButtonStyle() {
        return NavButtonStyle.MENU_BUTTON;
    }

    @Override
    protected boolean hasMap() {
        // Only unit results offer a map; discount and event results never do.
        return catalogType == CatalogObjectType.UNIT;
    }

    @Override
    protected boolean isSortable() {
        return true;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.search_results_title);
    }

    @Override
    protected String getSubtitle() {
        // The subtitle shows the search's display name, and the title is a fixed string.
        return searchName;
    }

    @Override
    public Long getSelectedId() {
        return null;
    }
}
