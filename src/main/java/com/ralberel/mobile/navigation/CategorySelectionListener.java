package com.ralberel.mobile.navigation;

import com.ralberel.mobile.data.CategoryObject;

/**
 * Listener that is notified when the user select a new category.
 */
public interface CategorySelectionListener {
    /**
     * Called with the chosen category. CategoryPickerDialog dismisses itself right after this
     * returns.
     */
    public void onCategorySelected(CategoryObject category);
}
