/*
 * Below-root menu listing the categories for a fixed list of ids passed at creation, grouped by
 * GroupedCategoryAdapter. The ids are read from the arguments in onCreate. On each onStart,
 * updateView creates a fresh adapter and sets a fixed info text, then loadData fetches those
 * categories from the database into it. A tapped category opens one level deeper when it has
 * children, otherwise its listing with no city.
 */
package com.ralberel.mobile.navigation;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.SectionedItemClickListener;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.theme.DefaultTheme;
import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;
import java.util.List;

public class NavigationInSearchByCategoryFragment extends BaseNavigationMenuFragment {

    private List<Long> categoryIds;
    private Theme theme = new DefaultTheme();

    public static NavigationInSearchByCategoryFragment newInstance(ArrayList<Long> categoryIds) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("EXTRA_CATEGORY_IDS", categoryIds);
        NavigationInSearchByCategoryFragment fragment = new NavigationInSearchByCategoryFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // The arguments must hold the id list, so the fragment has to come from newInstance.
        categoryIds = (List<Long>) arguments.getSerializable("EXTRA_CATEGORY_IDS");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindViews(View rootView) {
        super.bindViews(rootView);
    }

    @Override
    protected boolean isRootLevel() {
        // Always false, so this menu shows the secondary panel, the non-root colors and the
        // alternate row style.
        return false;
    }

    @Override
    protected CategoryObject getCategory() {
        return null;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.search_by_category);
    }

    @Override
    protected ListAdapter createAdapter() {
        GroupedCategoryAdapter adapter = new GroupedCategoryAdapter(getActivity(), getTheme());
        adapter.setAlternateStyle(!isRootLevel());
        return adapter;
    }

    @Override
    protected void loadData() {
        DatabaseManager manager = DatabaseManager.getInstance();
        DatabaseHelper dbHelper = manager.getDatabaseHelper();

        // The categories are fetched synchronously on each onStart and replace the adapter's
        // contents.
        List<CategoryObject> categories = dbHelper.getCategoryDao().getCategoriesByIds(categoryIds);
        ((GroupedCategoryAdapter) adapter).setCategories(categories);
    }

    @Override
    protected void updateView() {
        super.updateView();
        // Runs after the base restyle on every onStart and sets the fixed search-by-category info
        // text.
        infoView.setText(getString(R.string.info_search_category));
    }

    @Override
    protected Theme getTheme() {
        return theme;
    }

    @Override
    protected SectionedItemClickListener createItemClickListener() {
        return itemClickListener;
    }

    /**
     * Field initializers run at construction, so this listener exists before any updateView can
     * request it, even though it is declared after the methods.
     */
    private final SectionedItemClickListener itemClickListener = new SectionedItemClickListener() {
        @Override
        public void onSectionHeaderClick(AdapterView<?> parent, View view, int position, long id) {

        }

        @Override
        public void onSectionItemClick(AdapterView<?> parent, View view, int sectionIndex, int itemIndex, long id) {
            GroupedCategoryAdapter adapter = ((GroupedCategoryAdapter) NavigationInSearchByCategoryFragment.this.adapter);
            CategoryObject selectedCategory = (CategoryObject) adapter.getItem2(sectionIndex, itemIndex);
            // A null childs list counts as zero children.
            int childCount = selectedCategory.childs != null ? selectedCategory.childs.size() : 0;

            if (getActivity() instanceof CategoryNavigationView) {
                CategoryNavigationView navigation = (CategoryNavigationView) getActivity();
                if (childCount > 0) {
                    navigation.showCategory(selectedCategory);
                } else {
                    // No city is passed, so leaf categories found this way are not narrowed to a
                    // city.
                    navigation.showCategoryInCity(selectedCategory, null);
                }
            }
        }

    };

    @Override
    public Long getSelectedId() {
        return null;
    }
}
