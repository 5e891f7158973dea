/*
 * Shows a flat list of categories as the single headerless section of a StyledListAdapter, and
 * flags each row whose category has a positive discount count. Callers supply the list through
 * setCategories, which replaces it and tells the list to redraw. Until then the adapter reports no
 * rows. Row ids are positions, not category ids.
 */
package com.ralberel.mobile.navigation;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.CategoryObjectDao;
import com.ralberel.mobile.theme.Theme;

import java.util.List;

public class CategoryListAdapter extends StyledListAdapter {
    private List<CategoryObject> categories;

    private final Context context;

    private final CategoryObjectDao categoryDao;

    public CategoryListAdapter(Context context, Theme theme) {
        super(context, theme);

        this.context = context;
        this.categoryDao = DatabaseManager.getInstance().getDatabaseHelper().getCategoryDao();
    }

    public void setCategories(List<CategoryObject> categories) {
        this.categories = categories;

        notifyDataSetChanged();
    }

    @Override
    public Object getItem2(int sectionPosition, int itemPosition) {
        // Only section 0 exists because computeSectionCount returns 1. The assert states this, and
        // it is checked only when assertions are enabled.
        assert sectionPosition == 0;

        return categories.get(itemPosition);
    }

    @Override
    public long getItemId2(int sectionPosition, int itemPosition) {
        assert sectionPosition == 0;

        // Ids are row positions, so the same id can refer to a different category after
        // setCategories.
        return itemPosition;
    }

    @Override
    public int computeSectionCount() {
        return 1;
    }

    @Override
    public int getSectionItemCount(int sectionPosition) {
        assert sectionPosition == 0;

        return categories != null ? categories.size() : 0;
    }

    @Override
    public View getItemView(int sectionPosition, int itemPosition, View convertView,
            ViewGroup parent) {
        assert sectionPosition == 0;

        final CategoryObject category = categories.get(itemPosition);
        String name;
        if (category.name != null) {
            name = category.name.getLocalizedString();
        }
        else {
            name = null;
        }
        // A missing name and a null localized string both end up as an empty label.
        name = name != null ? name : "";

        // The flag passed to createItemView is true when discountscount is above zero: 3 gives
        // true, 0 gives false.
        return createItemView(convertView, parent, itemPosition, name, category.discountscount > 0);
    }

    @Override
    public View getSectionHeaderView(int sectionPosition, View convertView, ViewGroup parent) {
        // An empty View serves as the header of the only section, so no header text appears.
        View header = new View(context);

        return header;
    }
}
