/*
 * Shows the units of one category as a cursor-backed list, with a section header where each city
 * first appears. The city filter is taken from the app's selected-city preference. The category
 * comes from the fragment arguments and the city from saved state or the preference; both feed the
 * loader, the title and the subtitle. While resumed, the fragment listens for a new selected city
 * and pushes it into the loader. Tapping a row opens a phone-call dialog for the unit with that
 * id.
 */
package com.ralberel.mobile.object_list;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.R;
import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.categories.CategoryObjectsLoader;
import com.ralberel.mobile.categories.CategorySosResults;
import com.ralberel.mobile.categories.SortableDataLoader;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.db.model.HasCity;
import com.ralberel.mobile.theme.DefaultTheme;
import com.ralberel.mobile.theme.Theme;
import com.ralberel.mobile.object_list.adapter.CursorHelper;
import com.ralberel.mobile.object_list.adapter.ItemActionListener;
import com.ralberel.mobile.object_list.adapter.ObjectListViewType;
import com.ralberel.mobile.unit_contacts.CallPhoneFragmentDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SosObjectListFragment extends CursorObjectListFragment {
    static final Logger log = LoggerFactory.getLogger(SosObjectListFragment.class);
    private CategoryObject category;
    /**
     * A null value makes getSubtitle show the all-cities label, and it is passed as it is to the
     * loader.
     */
    private CityObject city; // Выбранный город или null
    /**
     * Held in a field so that the same instance is registered and unregistered. The field also
     * keeps it reachable, since SharedPreferences holds listeners only weakly.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (p, k) -> onPreferenceChanged(p, k);

    private final ItemActionListener selectionListener = (id, v) -> {
        showDetails(id, v);
    };

    /**
     * seenIds and labels are rebuilt on each getSectionPositions call and are read back by
     * getSectionTitle, so titles match only the latest cursor.
     */
    private final CursorHelper renderer = new CursorHelper() {
        private final DefaultTheme rowFactory = new DefaultTheme();
        private Set<Long> seenIds = new HashSet<Long>();
        private List<String> labels = new ArrayList<String>();

        @Override
        public List<Integer> getSectionPositions(CursorModel cursorModel) {
            final Cursor cursor = cursorModel.getCursor();
            List<Integer> result = new ArrayList<Integer>();
            seenIds.clear();
            labels.clear();

            // Without HasCity the rows carry no city, so the error is logged and null is returned
            // instead of an empty list.
            if(!(cursorModel instanceof HasCity))
            {
                log.error("CursorWrapper is not instance of {}", HasCity.class.getSimpleName());
                return null;
            }

            HasCity unitCursor = (HasCity)cursorModel;

            // Заполнение помощника представления списка номерами строк - заголовков и
            // соответствующими заголовками
            int i = 0;
            if(cursor != null && cursor.moveToFirst()) {
               do {
				 // The HasCity accessors are read after each move, so they must reflect the
				 // cursor's current row.
				 Long id = unitCursor.getCityId();
				 //если город не задан, или он уже видели это
                 if (id == null || seenIds.contains(id)) {
                     // пропуск
                 } else {
                     // Запись номеров позиций в элементы массива
                     result.add(i);

                     String name = LocaleUtils.selectLocalizedText(
                             unitCursor.getCityNameRu(), unitCursor.getCityNameEn());

                     // Запись идентификаторов живых позиций для дедупликации
                     seenIds.add(id);

                     // Запись названий по тем же индексам, что и идентификаторы
                     labels.add(name);
                 }
				 
                 // The counter also advances for skipped rows, so each recorded value equals the
                 // row's position in the cursor.
                 i++;
               } while (cursor.moveToNext());
            }

            return result;
        }

        // Получение текста заголовка для позиции, ранее записанной в
        // collectPositions()
        @Override
        public String getSectionTitle(int i) {
            // The index is the section's number in the last result, not a row position. An index
            // at or past the section count throws IndexOutOfBoundsException.
            return labels.get(i);
        }

        @Override
        public View createHeaderView(ViewGroup parent) {
			return null;
        }

        @Override
        public Theme getSectionTheme(int v) {
			// Every section shares one DefaultTheme instance, whatever the index.
			return rowFactory; 
        }
    };

    /**
     * onCreate reads the category back under the same key, so the two key strings must match.
     */
    public static SosObjectListFragment newInstance (CategoryObject category) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("EXTRA_CATEGORY", category);

        CursorObjectListFragment fragment = new SosObjectListFragment();
        fragment.setArguments(arguments);

        return (SosObjectListFragment) fragment;
    }

    @Override
    public void onCreate(Bundle state) {
        Bundle arguments = getArguments();
        // getArguments must not be null here, so instances should come from newInstance.
        category = (CategoryObject) arguments.getSerializable("EXTRA_CATEGORY");

        // After recreation the saved city takes priority over the preference, so a restored screen
        // keeps the city it showed.
        if (state != null) {
            city = (CityObject) state.getSerializable("STATE_CITY");
        } else {
            loadSelectedCity();
        }

        // category and city are set before the base onCreate runs, so any base-class work there
        // that reaches createLoader, getTitle or getSubtitle already sees them.
        super.onCreate(state);
    }

    @Override
    protected int getLayoutId() {
        return R.style.CatalogListTheme;
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);

        // Stores the city, which may be null, so onCreate can restore it without reading the
        // preference again.
        state.putSerializable("STATE_CITY", city);
    }

    private void loadSelectedCity() {
        DatabaseHelper databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();
        long cityId = AppPreferences.getSelectedCityId();

        // city is cleared first so that a negative preference id leaves it null instead of keeping
        // the previous city. Ids of zero and above are looked up through the city DAO.
        city = null;
        if (cityId >= 0) {
            city = databaseHelper.getCityDao().getCityById(cityId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Paired with the unregister in onPause, so city changes are heard only while the fragment
        // is resumed.
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }

    private void onPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the selected_city_id key is handled. The city is reloaded before the title and
        // subtitle refresh, so they show the new value. The loader cast below requires dataLoader
        // to be a CategoryObjectsLoader, or it throws ClassCastException.
        if ("selected_city_id".equals(key)) {
            loadSelectedCity();
            updateTitle(); updateSubtitle();

            ((CategoryObjectsLoader) dataLoader).setCity(city);
        }
    }

    @Override
    protected ItemActionListener getDataProvider() {
        return selectionListener;
    }

    /**
     * Looks the unit up by id through the item DAO and shows a phone-call dialog for it on the
     * activity's fragment manager. A SQLException is logged and no dialog opens.
     */
    private void showDetails(String selectedId, int position) {
        try {
            DatabaseHelper databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();
            CallPhoneFragmentDialog.newInstance(databaseHelper.getItemDao().queryForId(selectedId)).show(getActivity().getSupportFragmentManager(), null);
        } catch (SQLException e) {
            LogUtils.logError(log, e);
        }
    }

    @Override
    protected CursorHelper getCursorHelper() {
        return renderer;
    }

    @Override
    protected ObjectListViewType getViewType() {
        return ObjectListViewType.CATALOG_OBJECT_LIST;
    }

    @Override
    protected boolean supportsSorting() {
        return true;
    }

    @Override
    protected boolean supportsFilter() {
        return true;
    }

    @Override
    protected SortableDataLoader<? extends CursorModel> createLoader() {
        // The loader is fixed to UNIT objects and starts with the default sort option and the city
        // known at creation. Later city changes reach it through onPreferenceChanged.
        return new CategorySosResults(category, CatalogObjectType.UNIT, city,
                getDefaultSortOption());
    }

    @Override
    protected NavButtonStyle getNavButtonStyle() {
        return NavButtonStyle.MENU_BUTTON;
    }

    @Override
    protected boolean hasMap() {
        return false;
    }

    @Override
    protected boolean isSortable() {
        return false;
    }

    @Override
    protected String getTitle() {
        // category must already be set, as onCreate does, before the title is read.
        return category.name.getLocalizedString();
    }

    @Override
    protected String getSubtitle() {
        return city == null ? getString(R.string.filter_all_cities) : city.name.getLocalizedString();
    }

    @Override
    public Long getSelectedId() {
        return null;
    }
}
