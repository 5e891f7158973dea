/*
 * Declares what a category navigation screen offers: showing a category alone or within a city,
 * setting a filtered state, reading and replacing the selected category ids, and refreshing
 * itself.
 */
package com.ralberel.mobile.navigation;

import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;

import java.util.ArrayList;
import java.util.List;

public interface CategoryNavigationView {
    public void setFiltered(boolean filtered);

    public void showCategory(CategoryObject category);

    public void showCategoryInCity(CategoryObject category, CityObject city);

    public List<Long> getCategoryIds();

    public void setCategoryIds(ArrayList<Long> selectedCategories);

    public void refresh();
};
