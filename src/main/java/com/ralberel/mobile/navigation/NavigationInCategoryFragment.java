/*
 * Lists the child categories of one category for the city chosen in app preferences. A tap moves
 * the map camera, opens a deeper level or opens the category's listing for that city. The category
 * and root flag come from the arguments in onCreate. The city is reloaded from preferences in
 * onResume, and while the fragment is resumed a preference listener refreshes the city, its label
 * and the list when selected_city_id changes. After each load and each selection, the first row
 * whose id is among the activity's category ids is highlighted.
 */
package com.ralberel.mobile.navigation;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.common.MapSettings;
import com.ralberel.mobile.common.SectionedItemClickListener;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.feedback.NewUnitActivity;
import com.ralberel.mobile.main.MapController;
import com.ralberel.mobile.theme.Theme;
import com.ralberel.mobile.theme.ThemeFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NavigationInCategoryFragment extends BaseNavigationMenuFragment {

    private static final Logger logger = LoggerFactory.getLogger(NavigationInCategoryFragment.class);
    /**
     * Read from the arguments in onCreate. Its viewtype selects the theme, the map theme and
     * whether the add-unit footer appears.
     */
    CategoryObject category;
    private boolean rootCategory;
    /**
     * The same instance must be passed to unregister in onPause. Keeping it in a field also keeps
     * it alive, because SharedPreferences holds its listeners weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = this::onPreferenceChanged;
    private final SectionedItemClickListener itemClickListener = new SectionedItemClickListener() {
        @Override
        public void onSectionHeaderClick(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onSectionItemClick(AdapterView<?> parent, View view, int sectionIndex, int itemIndex, long id) {
            CategoryListAdapter adapter = ((CategoryListAdapter) NavigationInCategoryFragment.this.adapter);
            CategoryObject selectedCategory = (CategoryObject) adapter.getItem2(sectionIndex, itemIndex);
            // A null childs list counts as zero children, so the row is treated as a leaf.
            int childCount = selectedCategory.childs != null ? selectedCategory.childs.size() : 0;

            // MAP rows never navigate. They only move the camera when the activity is a
            // MapController.
            if (selectedCategory.viewtype == ViewType.MAP) {
                if (getActivity() instanceof MapController) {
                    Resources resources = getResources();
                    // The default coordinates and zoom are parsed from string resources, so a
                    // non-numeric resource value throws NumberFormatException here.
                    double latitude = Double.parseDouble(resources.getString(R.string.default_location_latitude));
                    double longitude = Double.parseDouble(resources.getString(R.string.default_location_longitude));
                    float zoom = Float.parseFloat(resources.getString(R.string.default_zoom));
                    // The theme comes from this fragment's own category, not from the tapped row.
                    Theme theme = new ThemeFactory().getThemeFor(category.viewtype);
                    ((MapController) getActivity()).showCameraPosition(latitude, longitude, zoom, theme);
                }
            } else if (getActivity() instanceof CategoryNavigationView) {
                CategoryNavigationView navigation = (CategoryNavigationView) getActivity();
                // A row with children opens one level deeper. A leaf opens its listing for the
                // current city, which may be null; when it is null the label shows the all-cities
                // text.
                if (childCount > 0) {
                    navigation.showCategory(selectedCategory);
                } else {
                    navigation.showCategoryInCity(selectedCategory, selectedCity);
                }
                // Logs the tapped category's localized name, or an empty string when it has no
                // name, together with its id.
                Analytics.logEventWithParams(
                        AnalyticsCategory.NAVIGATION,
                        getString(R.string.action_category_select),
                        selectedCategory.name != null ? selectedCategory.name.getLocalizedString() : "",
                        "Category Id", String.valueOf(selectedCategory.id));
                highlightSelectedCategory();
            }
        }

    };
    private Theme theme;
    /**
     * Null when no city row matches the stored preference id.
     */
    CityObject selectedCity;

    /**
     * The category must be non-null, because onCreate reads its viewtype straight away.
     */
    public static NavigationInCategoryFragment newInstance(CategoryObject category, boolean isRootCategory) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("EXTRA_PARENT_CATEGORY", category);
        arguments.putBoolean("EXTRA_ROOT_CATEGORY", isRootCategory);

        NavigationInCategoryFragment fragment = new NavigationInCategoryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Arguments are required, so the fragment has to be created through newInstance.
        category = (CategoryObject) arguments.getSerializable("EXTRA_PARENT_CATEGORY");
        rootCategory = arguments.getBoolean("EXTRA_ROOT_CATEGORY");

        theme = new ThemeFactory().getThemeFor(category.viewtype);

        // A saved city is restored only on recreation, and onResume then loads the city from
        // preferences again.
        if (savedInstanceState != null) {
            restoreSelectedCity(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("STATE_SELECTED_CITY", selectedCity);
    }

    private void restoreSelectedCity(Bundle savedInstance) {
        selectedCity = (CityObject) savedInstance.getSerializable("STATE_SELECTED_CITY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super inflates the layout and binds listView, which the footer needs.
        View root = super.onCreateView(inflater, container, savedInstanceState);

        // The add-unit footer is shown only when the category's viewtype allows adding units and
        // the app is not landscape-only.
        if (category.viewtype.isCanAddUnit() && !CatalogApplication.isLandscapeOnly()) {
            addAddUnitFooter();
        }
        return root;
    }

    @Override
    protected Theme getTheme() {
        return theme;
    }

    private void addAddUnitFooter() {
        TextView view = (TextView) View.inflate(getActivity(), R.layout.add_header_footer, null);
        // The root level uses the alternate state background, and deeper levels use the activated
        // one, matching the row styling chosen in createAdapter.
        view.setBackgroundDrawable(isRootCategory() ? getTheme().getStateBackgroundAlt() : getTheme().getActivatedBackground());
        view.setTextColor(getResources().getColor(isRootCategory() ? R.color.catalog_light : R.color.catalog_accent));
        // Added while the view is created, before onStart's updateView attaches the adapter.
        listView.addFooterView(view);

        // The footer opens NewUnitActivity. The header still opens the picker dialog, because the
        // base class's method of the same name is private.
        view.setOnClickListener(this::showInfoDialog);
    }

    /**
     * Launches NewUnitActivity for this fragment's category with a true flag.
     */
    void showInfoDialog(View view) {
        NewUnitActivity.launch(getActivity(), category, true);
    }

    private void loadSelectedCity() {
        DatabaseManager manager = DatabaseManager.getInstance();
        DatabaseHelper dbHelper = manager.getDatabaseHelper();

        // A negative id means no city is chosen, so no lookup is done and selectedCity stays null.
        long cityId = AppPreferences.getSelectedCityId();
        selectedCity = null;

        if (cityId >= 0) {
            selectedCity = dbHelper.getCityDao().getCityById(cityId);
        }
        // When the stored id matches no city and is not the catalog id, the preference is reset to
        // the catalog id. For example, a stored 42 with no row is rewritten, and on the next pass
        // the id equals the catalog id, so nothing more is written.
        if (selectedCity == null && cityId != MapSettings.getCatalogId()) {
            AppPreferences.setSelectedCityId(MapSettings.getCatalogId());
        }
    }

    private void updateCityLabel() {
        // In landscape-only mode the label is hidden, whatever city is selected.
        if (CatalogApplication.isLandscapeOnly()) {
            infoView.setVisibility(View.GONE);
        } else {
            infoView.setVisibility(View.VISIBLE);
            if (selectedCity == null) {
                infoView.setText(R.string.info_all_cities);
            } else {
                infoView.setText(selectedCity.name.getLocalizedString());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSelectedCity();
        updateCityLabel();
        // Registered only after the first loadSelectedCity, so any reset that call writes does not
        // re-enter onPreferenceChanged.
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    /**
     * Only selected_city_id changes matter. Because the listener is active only while resumed,
     * onStart has already created the adapter that loadData fills.
     */
    void onPreferenceChanged(SharedPreferences preferences, String key) {
        if (key.equals("selected_city_id")) {
            loadSelectedCity();
            updateCityLabel();
            loadData();
        }
    }

    @Override
    protected boolean isRootLevel() {
        return rootCategory;
    }

    @Override
    protected CategoryObject getCategory() {
        return category;
    }

    @Override
    protected String getTitle() {
        return category.name != null ? category.name.getLocalizedString() : "";
    }

    @Override
    protected ListAdapter createAdapter() {
        CategoryListAdapter adapter = new CategoryListAdapter(getActivity(), getTheme());
        // Levels below the root use the alternate row style.
        adapter.setAlternateStyle(!isRootLevel());
        return adapter;
    }

    @Override
    protected void loadData() {
        DatabaseManager manager = DatabaseManager.getInstance();
        DatabaseHelper dbHelper = manager.getDatabaseHelper();
        long cityId = AppPreferences.getSelectedCityId();

        // The query uses the raw preference city id, not selectedCity. That id may be negative or
        // may match no city.
        List<CategoryObject> categories = dbHelper.getCategoryDao().getCategories(category, cityId);
        ((CategoryListAdapter) adapter).setCategories(categories);

        highlightSelectedCategory();
    }

    /**
     * Scans only section 0 and highlights the first row whose id the activity lists. If no row
     * matches, or the id list is null, the previous highlight is left as it was.
     */
    final void highlightSelectedCategory() {
        if (adapter != null && getActivity() instanceof CategoryNavigationView) {
            List<Long> ids = ((CategoryNavigationView) getActivity()).getCategoryIds();
            if (ids == null) {
                return;
            }
            CategoryListAdapter categoryListAdapter = (CategoryListAdapter) adapter;
            for (int i = 0; i < categoryListAdapter.getSectionItemCount(0); i++) {
                CategoryObject obj = (CategoryObject) categoryListAdapter.getItem2(0, i);
                if (ids.contains(obj.id)) {
                    logger.info("Highlighting item at position {}", i);
                    categoryListAdapter.setHighlightedPosition(i);
                    break;
                }
            }
        }
    }

    @Override
    protected SectionedItemClickListener createItemClickListener() {
        // Returns the same listener instance on every updateView.
        return itemClickListener;
    }

    public boolean isRootCategory() {
        return rootCategory;
    }

    @Override
    public Long getSelectedId() {
        return category != null ? category.id : null;
    }
}
