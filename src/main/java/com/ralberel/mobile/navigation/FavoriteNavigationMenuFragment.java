/*
 * Root-level menu with three rows that count the user's favorite items, discounts and events, in
 * that order. The counts are queried from the database inside createAdapter, so they are refreshed
 * on each onStart, and loadData has nothing left to do. Tapping a row passes that row's catalog
 * type to the activity through EntryListener. The fragment hides the info line, reuses one lazily
 * created default theme and reports no selected id.
 */
package com.ralberel.mobile.navigation;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.ralberel.mobile.R;
import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.common.SectionedItemClickListener;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.main.EntryListener;
import com.ralberel.mobile.theme.DefaultTheme;
import com.ralberel.mobile.theme.Theme;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FavoriteNavigationMenuFragment extends BaseNavigationMenuFragment {

    static final Logger logger = LoggerFactory.getLogger(FavoriteNavigationMenuFragment.class);

    private DefaultTheme theme;

    public static FavoriteNavigationMenuFragment newInstance() {
        FavoriteNavigationMenuFragment fragment = new FavoriteNavigationMenuFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // infoView was bound during super.onCreateView, which runs before onViewCreated, so it is
        // set here.
        infoView.setVisibility(View.GONE);
    }

    @Override
    protected boolean isRootLevel() {
        return true;
    }

    @Override
    protected CategoryObject getCategory() {
        return null;
    }

    @Override
    protected String getTitle() {
        return (getString(R.string.bookmarks));
    }

    @Override
    protected ListAdapter createAdapter() {
        NavigationItemAdapter adapter = new NavigationItemAdapter(getActivity(), getTheme());

        // Each count is read synchronously on the calling thread every time the adapter is
        // rebuilt.
        int count = DatabaseManager.getInstance().getDatabaseHelper().getItemDao().getFavoriteItemCount();
        NavigationItem navItem = new NavigationItem(getString(R.string.item), count, CatalogObjectType.UNIT);
        adapter.addItem(navItem);

        count = DatabaseManager.getInstance().getDatabaseHelper().getDiscountDao().getFavoriteDiscountCount();
        navItem = new NavigationItem(getString(R.string.discount), count, CatalogObjectType.DISCOUNT);
        adapter.addItem(navItem);

        count = DatabaseManager.getInstance().getDatabaseHelper().getEventDao().getFavoriteEventCount();
        navItem = new NavigationItem(getString(R.string.event), count, CatalogObjectType.EVENT);
        adapter.addItem(navItem);

        return adapter;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected SectionedItemClickListener createItemClickListener() {
        return new SectionedItemClickListener() {
            @Override
            public void onSectionHeaderClick(AdapterView<?> parent, View view, int sectionIndex, long id) {
            }

            @Override
            public void onSectionItemClick(AdapterView<?> parent, View view, int sectionIndex, int itemIndex, long id) {
                // The cast holds because createAdapter always returns a NavigationItemAdapter.
                NavigationItemAdapter adapter = ((NavigationItemAdapter) FavoriteNavigationMenuFragment.this.adapter);
                NavigationItem navigationItem = (NavigationItem) adapter.getItem2(sectionIndex, itemIndex);
                // If the activity is not an EntryListener, the tap is only logged.
                if (getActivity() instanceof EntryListener) {
                    EntryListener listener = (EntryListener) getActivity();
                    listener.onEntrySelected(navigationItem.type);
                } else {
                    logger.warn("Activity does not implement {}", EntryListener.class.getSimpleName());
                }
            }
        };
    }

    @Override
    protected Theme getTheme() {
        // Created on first use and then kept, so every updateView styles the menu with the same
        // instance.
        if (theme == null) {
            theme = createTheme();
        }
        return theme;
    }

    private DefaultTheme createTheme() {
        return new DefaultTheme();
    }

    @Override
    public Long getSelectedId() {
        return null;
    }
}
