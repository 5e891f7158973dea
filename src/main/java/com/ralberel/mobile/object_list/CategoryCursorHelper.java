/*
 * Splits a cursor-backed list into sections by category. getSectionPositions walks every row and
 * starts a new section at the first row of each category id it has not seen yet. For each section
 * it loads the category through the DAO and a theme built from the row's view type.
 * getSectionTitle and getSectionTheme then read these results by section index.
 * getSectionPositions must therefore run before either of them, and each run clears the results of
 * the previous one.
 */
package com.ralberel.mobile.object_list;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.LocalizationBundle;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.CategoryObjectDao;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.db.model.HasCategory;
import com.ralberel.mobile.db.model.HasViewType;
import com.ralberel.mobile.object_list.adapter.CursorHelper;
import com.ralberel.mobile.theme.Theme;
import com.ralberel.mobile.theme.ThemeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CategoryCursorHelper implements CursorHelper {

    final CursorObjectListFragment fragment;
    /**
     * Used only to tell whether a category id has already opened a section; categories and themes
     * are parallel lists indexed by section number.
     */
    private final Map<Long, CategoryObject> categoriesById;
    private final List<CategoryObject> categories;
    private final List<Theme> themes;

    CategoryCursorHelper(CursorObjectListFragment fragment) {
        this.fragment = fragment;
        this.categoriesById = new HashMap<>();
        this.categories = new ArrayList<>();
        this.themes = new ArrayList<>();
    }

    @Override
    public List<Integer> getSectionPositions(CursorModel dataSource) {

        Cursor cursor = dataSource.getCursor();
        List<Integer> positions = new ArrayList<>();
        // Clearing comes before the type check, so a rejected data source leaves all three
        // collections empty rather than stale.
        this.categoriesById.clear();
        this.categories.clear();
        this.themes.clear();
        if (!(dataSource instanceof HasCategory)) {
            CursorObjectListFragment.log.error("CursorWrapper is not instance of {}", HasCategory.class.getSimpleName());
            // Callers get null here, not an empty list, when the source cannot report categories.
            return null;
        }

        HasCategory dataSourceAdapter = (HasCategory) dataSource;
        // The data source must also implement HasViewType, otherwise this cast throws
        // ClassCastException.
        HasViewType hasViewType = (HasViewType) dataSource;
        CategoryObjectDao dao = DatabaseManager.getInstance().getDatabaseHelper().getCategoryDao();
        ThemeFactory themeFactory = new ThemeFactory();

        if (cursor != null && cursor.moveToFirst()) {
            int position = 0;
            do {
                Long categoryId = dataSourceAdapter.getCategoryId();
                // Rows with a null id never start a section. Example: ids 5,5,7,5 give positions
                // [0,2], because the second run of 5 is already in the map.
                if (categoryId != null && !this.categoriesById.containsKey(categoryId)) {
                    positions.add(position);
                    CategoryObject categoryObject = dao.getCategoryById(categoryId);
                    this.categoriesById.put(categoryId, categoryObject);
                    this.categories.add(categoryObject);

                    // The theme comes from the view type of the first row of the section, and any
                    // failure is rethrown with the category's text for context.
                    try {
                        ViewType viewType = hasViewType.getViewType();
                        Theme themeFor = themeFactory.getThemeFor(viewType);
                        this.themes.add(themeFor);
                    }
                    catch(Exception e){
                        throw new RuntimeException(String.format("Unknown viewtype for category %s", categoryObject.toString()), e);
                    }

                }
                // Incremented for every row, including rows with a null id, so returned positions
                // are cursor row indexes.
                position++;
            } while (cursor.moveToNext());
        }

        return positions;
    }

    @Override
    public String getSectionTitle(int position) {
        // Here position is a section index, not a row index. A missing name yields an empty title
        // and a warning instead of an exception.
        LocalizationBundle name = this.categories.get(position).name;
        String categoryName = "";
        if (name != null) {
            categoryName = name.getLocalizedString();
        } else {
            CursorObjectListFragment.log.warn("Unknown category name for position {}", position);
        }
        return categoryName;
    }

    @Override
    public Theme getSectionTheme(int position) {
        // Uses the same section index as getSectionTitle, since both lists grow together.
        return this.themes.get(position);
    }

    @Override
    public View createHeaderView(ViewGroup parent) {
        return null;
    }
}
