/*
 * Abstract base for list fragments whose data is a cursor model. Subclasses supply the view type
 * and say whether sorting and filtering apply. createAdapter builds a ListController from those
 * answers and lets subclasses adjust it through two hooks. Item clicks and title messages come
 * back through method references into this fragment and are forwarded to the hosting activity when
 * it implements the matching interface. Map markers and the details input are both built by
 * stepping the adapter's current model cursor row by row.
 */
package com.ralberel.mobile.object_list;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.db.model.CatalogItem;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.main.MessageListener;
import com.ralberel.mobile.main.ObjectDetailsOpener;
import com.ralberel.mobile.maps.MapItemInfo;
import com.ralberel.mobile.object_details.ObjectDetailsInput;
import com.ralberel.mobile.object_list.adapter.BaseObjectAdapter;
import com.ralberel.mobile.object_list.adapter.CursorHelper;
import com.ralberel.mobile.object_list.adapter.ItemActionListener;
import com.ralberel.mobile.object_list.adapter.ItemAdapterBase;
import com.ralberel.mobile.object_list.adapter.ListConfig;
import com.ralberel.mobile.object_list.adapter.ListController;
import com.ralberel.mobile.object_list.adapter.ListControllerBuilder;
import com.ralberel.mobile.object_list.adapter.ObjectListViewType;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CursorObjectListFragment extends ObjectListFragment<CursorModel> {

    /**
     * Package-visible so CategoryCursorHelper logs under this class.
     */
    static final Logger log = LoggerFactory.getLogger(CursorObjectListFragment.class);

    private final MessageListener host = this::updateTitle;

    private final ItemActionListener dataProvider = this::showDetails;

    /**
     * One helper per fragment, and its section state is rebuilt on every getSectionPositions call.
     */
    private final CursorHelper cursorHelper = new CategoryCursorHelper(this);

    protected abstract boolean supportsSorting();
    protected abstract boolean supportsFilter();
    protected abstract ObjectListViewType getViewType();

    protected BaseObjectAdapter createListConfig() {
        ListConfig listConfig = new ListConfig(getActivity(), getViewType());
        // Listeners come through the getters, so subclasses that override getDataProvider or
        // getMessageListener change what the list calls.
        listConfig.setItemActionListener(getDataProvider());
        listConfig.setMessageListener(getMessageListener());
        return listConfig;
    }

    @Override
    protected ItemAdapterBase<? extends RecyclerView.ViewHolder, CursorModel> createAdapter() {
        ListControllerBuilder builder = new ListControllerBuilder()
                .setContext(this.getActivity())
                .setType(getViewType())
                .setConfig(createListConfig());
        // Category sections are attached only for sortable lists that are not grids, and a lone
        // section is hidden only when the fragment supports filtering.
        if (supportsSorting() && !isGridLayout()) {
            builder.setCursorHelper(getCursorHelper());
            builder.setHideSingleSection(supportsFilter());
        }
        ListController listAdapter = builder.build();

        // configureList runs before onListCreated.
        configureList(listAdapter);
        onListCreated(listAdapter);
        return listAdapter;
    }

    @Override
    protected boolean isGridLayout() {
        // Only CATALOG_OBJECT_GRID counts as a grid, and that choice also disables sections in
        // createAdapter.
        return getViewType() == ObjectListViewType.CATALOG_OBJECT_GRID;
    }

    /**
     * Hook for subclasses, called with the built controller before onListCreated; empty by
     * default.
     */
    protected void configureList(ListController listController) {
        // Nothing to do
    }

    protected void onListCreated(ListController listController) {
        // Nothing to do
    }

    void updateTitle(String title) {
        // Does nothing when the activity is null or not a MessageListener, since instanceof is
        // false for null.
        if (getActivity() instanceof MessageListener) {
            ((MessageListener) this.getActivity()).showMessage(title);
        }
    }

    protected MessageListener getMessageListener() {
        return this.host;
    }

    protected ItemActionListener getDataProvider() {
        return this.dataProvider;
    }

    /**
     * Hands the opener details for every row together with the clicked position, and
     * buildDetailsInput may pass null.
     */
    private void showDetails(String title, int position) {
        if (getActivity() instanceof ObjectDetailsOpener) {
            ((ObjectDetailsOpener) this.getActivity()).openObjectDetails(buildDetailsInput(), position);
        }
    }

    protected CursorHelper getCursorHelper() {
        return cursorHelper;
    }

    @Override
    protected ArrayList<MapItemInfo> getMapItems() {

        ArrayList<MapItemInfo> mapItems = new ArrayList<>();

        // The same model object is read as a CatalogItem after each moveToPosition, so its getters
        // are read row by row.
        CursorModel model = ((ListController) adapter).getItem();
        if (null != model) {
            CatalogItem item = (CatalogItem) model;
            Cursor cursor = model.getCursor();
            if (null != cursor && !cursor.isClosed()) {
                // At most 500 rows are scanned. Rows without coordinates still count toward the
                // cap, so 600 rows with 50 uncoordinated among the first 500 give 450 markers.
                int maxAmount = 500;
                for (int i = 0, amount = cursor.getCount(); i < amount && i < maxAmount; i++) {
                    cursor.moveToPosition(i);
                    String id = item.getId();
                    // Picks one of the two names through LocaleUtils.
                    String title = LocaleUtils.selectLocalizedText(item.getNameRu(), item.getNameEn());
                    Double latitude = item.getLatitude();
                    Double longitude = item.getLongitude();
                    ViewType viewType = item.getViewType();

                    if (latitude == null || longitude == null) {
                        continue;
                    }

                    MapItemInfo mapItem = new MapItemInfo(id, latitude, longitude, title, null, viewType);
                    mapItems.add(mapItem);
                }
            }
        }

        return mapItems;
    }

    /**
     * Returns null when there is no model, the model is not a CatalogItem, or the cursor is null
     * or closed. Otherwise it adds every row with no cap and leaves the cursor on the last row.
     */
    private ObjectDetailsInput buildDetailsInput() {

        CursorModel model = ((ListController) adapter).getItem();
        if (null != model && model instanceof CatalogItem) {
            CatalogItem item = (CatalogItem) model;
            Cursor cursor = model.getCursor();
            if (null != cursor && !cursor.isClosed()) {
                ObjectDetailsInput input = new ObjectDetailsInput();
                for (int i = 0, amount = cursor.getCount(); i < amount; i++) {
                    cursor.moveToPosition(i);
                    String id = item.getId();
                    input.addItem(id, item.getViewType());
                }
                return input;
            }
        }

        return null;
    }
}
