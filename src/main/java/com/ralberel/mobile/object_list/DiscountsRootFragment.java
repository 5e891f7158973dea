/*
 * Root grid screen for a discount category. onCreate reads the category from the arguments before
 * the superclass runs. buildDetailsInput then loads the branch, view definition and root entries
 * through ConnectionListLoader. configureList fills the list's slider from those entries, and
 * tapping an entry opens its connection through openEntry.
 */
package com.ralberel.mobile.object_list;

import android.os.Bundle;

import com.ralberel.mobile.R;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.object_list.adapter.ConnectionItemCallback;
import com.ralberel.mobile.object_list.adapter.ConnectionListItem;
import com.ralberel.mobile.object_list.adapter.ListController;
import com.ralberel.mobile.object_list.adapter.ObjectListViewType;
import com.ralberel.mobile.theme.DiscountsTheme;
import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscountsRootFragment extends BranchFragment {

    private static final Logger LOG = LoggerFactory.getLogger(DiscountsRootFragment.class);

    /**
     * Null until onCreate reads it from the arguments, and hasMap depends on it.
     */
    private CategoryObject category;

    /**
     * Starts empty so configureList has a list to pass even before entries are loaded.
     */
    private List<ConnectionListItem> rootEntries = new ArrayList<>();
    private ConnectionItemCallback listener = this::openEntry;

    public static DiscountsRootFragment newInstance(CategoryObject category) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_CATEGORY", category);
        DiscountsRootFragment fragment = new DiscountsRootFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle args) {
        // Read before delegating, so this.category is already set while super.onCreate runs.
        this.category = (CategoryObject) this.getArguments().getSerializable("EXTRA_CATEGORY");
        super.onCreate(args);
    }

    @Override
    protected ObjectListViewType getViewType() {
        return ObjectListViewType.CATALOG_OBJECT_GRID;
    }

    @Override
    protected int getSpacing() {
        // Grid spacing comes from a dimension resource, converted to whole pixels.
        return this.getResources().getDimensionPixelOffset(R.dimen.grid_spacing_discounts);
    }

    @Override
    protected Theme createTheme() {
        return new DiscountsTheme();
    }

    @Override
    protected boolean isSortable() {
        return false;
    }

    @Override
    protected void buildDetailsInput() {
        // Despite its name, this override loads screen data and replaces the inherited branch and
        // categoryViewDefinition fields as well as the root entries.
        ConnectionListLoader loader = new ConnectionListLoader(this.category);
        this.branch = loader.getBranch();
        this.categoryViewDefinition = loader.getViewDefinition();
        this.rootEntries = loader.getItems();
    }

    @Override
    protected boolean hasMap() {
        // Whether a map is offered comes from the category's own flag.
        return this.category.map;
    }

    @Override
    protected void configureList(ListController listController) {
        // Passes the listener, so taps on slider entries arrive at openEntry.
        ObjectListSliderBuilder.populateSlider(listController, this.rootEntries, false, getActivity(), getInflater(), this.category, this.listener);
    }

    void openEntry(ConnectionListItem item) {
        ConnectionActions.openConnection(getActivity(), item.getConnection());
    }

    @Override
    protected NavButtonStyle getNavButtonStyle() {
        return NavButtonStyle.MENU_BUTTON;
    }

}
