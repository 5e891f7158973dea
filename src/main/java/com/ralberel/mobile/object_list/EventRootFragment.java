/*
 * Shows the root screen of an event category as a grid of connection items in a slider, with the
 * events theme and a menu navigation button. buildDetailsInput loads the branch, view definition
 * and connection items from a ConnectionListLoader. configureList then hands those connections to
 * ObjectListSliderBuilder, so it gets an empty list unless buildDetailsInput ran first. Tapping a
 * connection opens it through ConnectionActions.
 */
package com.ralberel.mobile.object_list;

import android.os.Bundle;

import com.ralberel.mobile.R;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.object_list.adapter.BaseObjectAdapter;
import com.ralberel.mobile.object_list.adapter.ConnectionItemCallback;
import com.ralberel.mobile.object_list.adapter.ConnectionListItem;
import com.ralberel.mobile.object_list.adapter.ListController;
import com.ralberel.mobile.object_list.adapter.ListSettings;
import com.ralberel.mobile.object_list.adapter.ObjectListViewType;
import com.ralberel.mobile.theme.EventsTheme;
import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventRootFragment extends BranchFragment {
    private static final Logger logger = LoggerFactory.getLogger(EventRootFragment.class);

    public static EventRootFragment newInstance(CategoryObject category) {
        final Bundle args = new Bundle();
        args.putSerializable("EXTRA_CATEGORY", category);
        final EventRootFragment eventRootFragment = new EventRootFragment();
        eventRootFragment.setArguments(args);
        return eventRootFragment;
    }

    private CategoryObject category;
    private List<ConnectionListItem> connections = new ArrayList<ConnectionListItem>();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The category is read before super.onCreate, so overrides called from it, such as hasMap
        // or buildDetailsInput, can use it.
        category = (CategoryObject) getArguments().getSerializable("EXTRA_CATEGORY");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected BaseObjectAdapter createListConfig() {
        final ListSettings adapterSettings = new ListSettings(getActivity(), getViewType(), isPortraitAvatar());
        adapterSettings.setItemActionListener(getDataProvider());
        return adapterSettings;
    }

    @Override
    protected ObjectListViewType getViewType() {
        return ObjectListViewType.CATALOG_OBJECT_GRID;
    }

    private boolean isPortraitAvatar() {
        // Portrait avatars are used only when a view definition has been loaded and its
        // portrait_avatar flag is set; a null definition gives false.
        return categoryViewDefinition != null && categoryViewDefinition.portrait_avatar;
    }

    @Override
    protected void buildDetailsInput() {
        // Fills branch and categoryViewDefinition, which this class does not declare, and replaces
        // the initial empty connections list.
        final ConnectionListLoader dataProvider = new ConnectionListLoader(category);
        branch = dataProvider.getBranch();
        categoryViewDefinition = dataProvider.getViewDefinition();
        connections = dataProvider.getItems();

    }

    @Override
    protected void configureList(final ListController controller) {
        ObjectListSliderBuilder.populateSlider(controller, connections, true, getActivity(), getInflater(), category, connectionCallback);
    }

    private ConnectionItemCallback connectionCallback = this::onConnectionClicked;

    /**
     * Opens the connection wrapped by the tapped slider item.
     */
    void onConnectionClicked(ConnectionListItem item) {
        ConnectionActions.openConnection(getActivity(), item.getConnection());
    }

    protected int getHeaderColor() {
        return getResources().getColor(R.color.background_primary_dark);
    }

    protected int getHeaderHeight() {
        // The header matches the default height of a material action bar.
        return getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);
    }

    @Override
    protected Theme createTheme() {
        return new EventsTheme();
    }

    @Override
    protected NavButtonStyle getNavButtonStyle() {
        return NavButtonStyle.MENU_BUTTON;
    }

    @Override
    protected boolean hasMap() {
        // The map is offered only when the category's map flag is set.
        return category.map;
    }

    @Override
    protected boolean isSortable() {
        return false;
    }
}
