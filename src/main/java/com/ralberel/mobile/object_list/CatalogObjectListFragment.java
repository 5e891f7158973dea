/*
 * Abstract base for the object list of one category; subclasses only choose the catalog object
 * type, which fixes the style, analytics category and the type passed to the loader. onCreate
 * reads the category and parent flag from the arguments, then takes the city from saved state or
 * from the stored city selection, before calling the base class. While resumed, a preference
 * listener watches selected_city_id and pushes the reloaded city into the CategoryObjectsLoader;
 * location events reach the same loader. When the category's view type allows it, the list gets a
 * header that opens the new-unit screen.
 */
package com.ralberel.mobile.object_list;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.categories.CategoryObjectsLoader;
import com.ralberel.mobile.categories.SortableDataLoader;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.feedback.NewUnitActivity;
import com.ralberel.mobile.location.LocationHolder;
import com.ralberel.mobile.object_list.adapter.ConnectionItemCallback;
import com.ralberel.mobile.object_list.adapter.ConnectionListItem;
import com.ralberel.mobile.object_list.adapter.ListController;
import com.ralberel.mobile.object_list.adapter.ObjectListViewType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CatalogObjectListFragment extends CursorObjectListFragment {
    private static final Logger log = LoggerFactory.getLogger(CatalogObjectListFragment.class);
    /**
     * Built at construction with this fragment and handed to the slider builder in configureList.
     */
    private ConnectionItemCallback listDataSource = CatalogListListener.create(this);
    protected CategoryObject category;
    protected CityObject city;
    /**
     * Defaults to true, and onCreate reapplies the same default when the argument is absent.
     */
    private boolean hasParent = true;
    /**
     * Kept in a field so the instance registered in onResume is the same one unregistered in
     * onPause.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = CatalogPreferenceListener.create(this);


    protected abstract CatalogObjectType getCatalogObjectType();

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the city, possibly null, so that onCreate restores it instead of rereading the
        // stored selection.
        bundle.putSerializable("STATE_CITY", this.city);
    }

    @Override
    public void onCreate(Bundle bundle) {
        Bundle arguments = getArguments();
        // The category must be present: it is dereferenced without checks here and in most
        // overrides.
        this.category = (CategoryObject) arguments.getSerializable("EXTRA_CATEGORY");
        this.hasParent = arguments.getBoolean("EXTRA_HAS_PARENT", true);
        // A non-null bundle means the fragment is being recreated, so the saved city wins over the
        // stored preference.
        if (bundle != null) {
            this.city = (CityObject) bundle.getSerializable("STATE_CITY");
        } else {
            loadSelectedCity();
        }
        Analytics.logScreen(this.category.name != null ? this.category.name.getLocalizedString() : "");
        super.onCreate(bundle);
    }

    @Override
    protected void configureList(ListController listController) {
        ObjectListSliderBuilder.populateSlider(listController, new ConnectionListLoader(this.category).getItems(), false, getActivity(), getInflater(), this.category, this.listDataSource);
    }

    void showRowDetails(ConnectionListItem connectionListItem) {
        ConnectionActions.openConnection(getActivity(), connectionListItem.getConnection());
    }


    @Override
    protected void onListCreated(ListController listController) {
        super.onListCreated(listController);
        // Width is set to the window's decor view width; -2 is
        // ViewGroup.LayoutParams.WRAP_CONTENT.
        if (this.category.viewtype.isCanAddUnit()) {
            View view = View.inflate(getActivity(), R.layout.view_unit_add_header, null);
            ViewGroup.LayoutParams layoutParams = view.findViewById(R.id.divider).getLayoutParams();
            layoutParams.width = getActivity().getWindow().getDecorView().getWidth();
            layoutParams.height = -2;
            listController.setHeader(view);
            view.setOnClickListener(CatalogObjectListClickListener.create(this));
        }
    }

    void openNewUnitActivity(View view) {
        NewUnitActivity.launch(getActivity(), this.category, false);
    }

    private void loadSelectedCity() {
        // A negative stored id means no city is selected, leaving city null, which getSubtitle
        // shows as all cities.
        DatabaseHelper databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();
        long selectedCityId = AppPreferences.getSelectedCityId();
        this.city = null;
        if (selectedCityId >= 0) {
            this.city = databaseHelper.getCityDao().getCityById(selectedCityId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, on the application context's default preferences,
        // matching the unregister call in onPause.
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).registerOnSharedPreferenceChangeListener(this.preferenceListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
    }

    /**
     * The cast holds for the loader built by createLoader here; an override returning another
     * loader type would throw ClassCastException.
     */
    public void onEventMainThread(LocationHolder locationHolder) {
        Location location = locationHolder.getLocation();
        setLocation(location);
        ((CategoryObjectsLoader) this.dataLoader).setLocation(location);
    }

    /**
     * Other preference keys are ignored; for selected_city_id the city is reread and passed to the
     * loader.
     */
    void onPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        if (str.equals("selected_city_id")) {
            loadSelectedCity();
            dataLoader.refreshList();
            ((CategoryObjectsLoader) this.dataLoader).setCity(this.city);
        }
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
        // city may be null here, as set by loadSelectedCity or restored from saved state.
        return new CategoryObjectsLoader(this.category, getCatalogObjectType(), this.city, getDefaultSortOption());
    }

    @Override
    protected final int getLayoutId() {
        return catalogTypeToLayout(getCatalogObjectType());
    }

    private static int catalogTypeToLayout(CatalogObjectType catalogObjectType) {
        // Any catalog type other than the three handled throws.
        switch (catalogObjectType) {
            case UNIT:
                return R.style.CatalogListTheme;
            case DISCOUNT:
                return R.style.DiscountsListTheme;
            case EVENT:
                return R.style.EventsListTheme;
            default:
                throw new RuntimeException("Unknown catalog type: " + catalogObjectType);
        }
    }


    @Override
    protected NavButtonStyle getNavButtonStyle() {
        // MENU_BUTTON when the fragment has a parent, otherwise HOME_BUTTON.
        return this.hasParent ? NavButtonStyle.MENU_BUTTON : NavButtonStyle.HOME_BUTTON;
    }



    @Override
    protected boolean hasMap() {
        // Map availability and sortability come straight from the category's flags.
        return this.category.map;
    }

    @Override
    protected void onItemsShown() {
        Analytics.logEventWithParams(getAnalyticsCategory(), getString(R.string.ga_event_list_map), this.category.name != null ? this.category.name.getLocalizedString() : "", "Category Id", String.valueOf(this.category.id));
    }

    private AnalyticsCategory getAnalyticsCategory() {
        // Same mapping as the style choice: discounts, events and units each get their own
        // analytics category.
        switch (getCatalogObjectType()) {
            case DISCOUNT:
                return AnalyticsCategory.DISCOUNTS;
            case EVENT:
                return AnalyticsCategory.EVENTS;
            case UNIT:
                return AnalyticsCategory.CATALOG;
            default:
                throw new RuntimeException("Cannot match catalog object type to analytics category");
        }
    }



    @Override
    protected boolean isSortable() {
        return this.category.sort;
    }

    @Override
    protected void onSortOptionSelected(ObjectSortOption objectSortOption) {
        Analytics.logEventWithParams(getAnalyticsCategory(), getString(R.string.ga_event_list_sort), this.category.name != null ? this.category.name.getLocalizedString() : "", "Category Id", String.valueOf(this.category.id));
    }

    @Override
    protected String getTitle() {
        return this.category.name != null ? this.category.name.getLocalizedString() : "";
    }

    @Override
    protected String getSubtitle() {
        // Landscape-only builds show no subtitle; otherwise the city name is shown, or the
        // filter_all_cities text when no city is set.
        return CatalogApplication.isLandscapeOnly() ? null : this.city == null ? getString(R.string.filter_all_cities) : this.city.name.getLocalizedString();
    }

    @Override
    public Long getSelectedId() {
        // The selected id is the id of the category being listed.
        return this.category.id;
    }
}
