/*
 * Lists the places of an event category in a city, sorted by rating for today, with sorting, a map
 * and analytics logging. The loader created here receives location updates through
 * onEventMainThread and setLocation. The adapter's items feed both the list and the map markers.
 * Selecting a place hands it to the hosting activity when that activity implements ItemChooser.
 */
package com.ralberel.mobile.object_list;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.categories.CategoryPlacesLoader;
import com.ralberel.mobile.categories.SortableDataLoader;
import com.ralberel.mobile.location.LocationHolder;
import com.ralberel.mobile.main.ItemChooser;
import com.ralberel.mobile.maps.MapItemInfo;
import com.ralberel.mobile.object_list.adapter.ItemAdapter;
import com.ralberel.mobile.object_list.adapter.ItemAdapterBase;
import com.ralberel.mobile.object_list.adapter.ItemSelectionListener;
import com.ralberel.mobile.theme.EventsTheme;
import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class EventPlacesListFragment extends ObjectListFragment<List<ItemObject>> {
    private CategoryObject category;
    private CityObject city;

    private ItemSelectionListener itemSelectionListener = this::onItemSelected;

    public static EventPlacesListFragment newInstance(final CategoryObject category, final CityObject city) {
        final Bundle args = new Bundle();
        args.putSerializable("EXTRA_CATEGORY", category);
        args.putSerializable("EXTRA_CITY", city);
        final EventPlacesListFragment eventPlacesListFragment = new EventPlacesListFragment();
        eventPlacesListFragment.setArguments(args);
        return eventPlacesListFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // category and city are read before super.onCreate, so any override it calls, such as
        // createLoader or getTitle, already sees them.
        final Bundle args = getArguments();

        category = (CategoryObject) args.getSerializable("EXTRA_CATEGORY");
        city = (CityObject) args.getSerializable("EXTRA_CITY");

        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.style.EventsListTheme;
    }

    @Override
    protected ItemAdapterBase<? extends RecyclerView.ViewHolder, List<ItemObject>> createAdapter() {
        return new ItemAdapter(getActivity(), itemSelectionListener);
    }

    void onItemSelected(final ItemObject item) {
        final FragmentActivity activity = getActivity();
        if (activity instanceof ItemChooser) {
            ((ItemChooser) activity).onItemChosen2(item);
        }
    }

    @Override
    protected SortableDataLoader<? extends List<ItemObject>> createLoader() {
        // Same query as the places strip in EventListFragment: the category and city, sorted by
        // rating, for today's date.
        return new CategoryPlacesLoader(category, city, ObjectSortOption.SORT_BY_RATING, true, org.joda.time.LocalDate.now());
    }

    @Override
    protected Theme createTheme() {
        return new EventsTheme();
    }

    @Override
    protected NavButtonStyle getNavButtonStyle() {
        return NavButtonStyle.ARROW_BUTTON;
    }

    @Override
    protected boolean hasMap() {
        return true;
    }

    @Override
    protected void onItemsShown() {
        // Logs the map analytics event with the category's localized name and its id as the
        // Category Id parameter.
        Analytics.logEventWithParams(AnalyticsCategory.EVENTS, getString(R.string.event_analytics_event_map), category.name.getLocalizedString(), "Category Id", String.valueOf(category.id));
    }

    @Override
    protected boolean isSortable() {
        return true;
    }

    @Override
    protected void onSortOptionSelected(ObjectSortOption option) {
        Analytics.logEventWithParams(AnalyticsCategory.EVENTS, getString(R.string.event_analytics_sort_category),
                category.name.getLocalizedString(), "Category Id", String.valueOf(category.id));
    }

    @Override
    protected String getTitle() {
        final String title;
        if (category.linkedname != null) {
            title = category.linkedname.getLocalizedString();
        } else {
            title = null;
        }
        // A null or empty linked name falls back to the page_title_events string.
        return TextUtils.isEmpty(title) ? getString(R.string.page_title_events) : title;
    }

    @Override
    protected String getSubtitle() {
        return null;
    }

    public void onEventMainThread(final LocationHolder location) {
        setLocation(location.getLocation());
    }

    @Override
    protected void setLocation(final Location location) {
        // The loader gets the location after the superclass does; the cast requires dataLoader to
        // be the CategoryPlacesLoader made by createLoader.
        super.setLocation(location);
        ((CategoryPlacesLoader) dataLoader).setLocation(location);
    }

    @Override
    protected ArrayList<MapItemInfo> getMapItems() {
        // Returns null when the adapter has no item list; otherwise it returns markers for the
        // first 500 items at most. Items without latitude or longitude are skipped but still count
        // toward the 500, so 500 items with 20 lacking coordinates give 480 markers.
        ArrayList<MapItemInfo> markers = null;
        final List<ItemObject> items = adapter.getItem();
        if (items != null) {
            markers = new ArrayList<MapItemInfo>();
            final int count = items.size();
            for (int i = 0; i < count && i < 500; i++) {
                final ItemObject item = items.get(i);
                final String id = item.id;
                final String title = item.getLocalizedName();
                final String snippet = null;
                final Double latitude = item.latitude;
                final Double longitude = item.longitude;
                final ViewType type = item.category.viewtype;

                if (latitude == null || longitude == null) {
                    continue;
                }

                final MapItemInfo markerInfo = new MapItemInfo(id, latitude, longitude, title, snippet, type);
                markers.add(markerInfo);
            }
        }
        return markers;
    }

    public Long getSelectedId() {
        return null;
    }
}
