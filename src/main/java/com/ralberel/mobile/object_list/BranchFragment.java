/*
 * Shows the object list of one branch, reached through either a category connection or an object
 * connection passed in the fragment arguments. In onCreate, buildDetailsInput reloads the
 * connection, its view definition and the branch from the database, then resolveBranchType
 * classifies the branch by which of its collections is non-empty. That type then drives the style,
 * theme, sort options, map availability and analytics category chosen by the overrides.
 * createLoader yields no loader until both branch and type are known; when the branch is still
 * missing after the reload, a BranchRefreshTask is posted instead of classifying.
 */
package com.ralberel.mobile.object_list;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.categories.BranchLoader;
import com.ralberel.mobile.categories.SortableDataLoader;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.data.BranchObject;
import com.ralberel.mobile.data.CategoryConnection;
import com.ralberel.mobile.data.CategoryViewDefinition;
import com.ralberel.mobile.data.ObjectConnection;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.data.ObjectViewDefinition;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.BranchObjectDao;
import com.ralberel.mobile.db.dao.CategoryConnectionDao;
import com.ralberel.mobile.db.dao.CategoryViewDefinitionDao;
import com.ralberel.mobile.db.dao.ObjectConnectionDao;
import com.ralberel.mobile.db.dao.ObjectViewDefinitionDao;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.theme.DefaultTheme;
import com.ralberel.mobile.theme.DiscountsTheme;
import com.ralberel.mobile.theme.EventsTheme;
import com.ralberel.mobile.theme.Theme;
import com.ralberel.mobile.theme.ThemeBase;
import com.ralberel.mobile.location.LocationHolder;
import com.ralberel.mobile.navigation.NavigationCallback;
import com.ralberel.mobile.object_list.adapter.ObjectListViewType;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BranchFragment extends CursorObjectListFragment {
    private static final Logger log = LoggerFactory.getLogger(BranchFragment.class);
    protected CategoryConnection categoryConnection;
    protected BranchType branchType;
    protected BranchObject branch;
    protected ObjectConnection objectConnection;
    protected CategoryViewDefinition categoryViewDefinition;
    protected ObjectViewDefinition objectViewDefinition;

    /**
     * Only the category key is set, so onCreate reads a null object connection and
     * buildDetailsInput takes the category path.
     */
    public static BranchFragment createForCategory(CategoryConnection categoryConnection) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_CATEGORY_CONNECTION", categoryConnection);
        BranchFragment branchFragment = new BranchFragment();
        branchFragment.setArguments(bundle);
        return branchFragment;
    }

    /**
     * Only the object key is set; the category key then reads as null in onCreate, sending
     * buildDetailsInput down the object-connection path.
     */
    public static BranchFragment createForObject(ObjectConnection objectConnection) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_OBJECT_CONNECTION", objectConnection);
        BranchFragment branchFragment = new BranchFragment();
        branchFragment.setArguments(bundle);
        return branchFragment;
    }

    @Override
    protected ObjectListViewType getViewType() {
        return ObjectListViewType.CATALOG_OBJECT_LIST;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // Both keys are read every time; buildDetailsInput prefers the category connection when
        // both are present and throws when neither is.
        this.categoryConnection = (CategoryConnection) getArguments().getSerializable("EXTRA_CATEGORY_CONNECTION");
        objectConnection = (ObjectConnection) getArguments().getSerializable("EXTRA_OBJECT_CONNECTION");
        buildDetailsInput();
        // branch is null when the connection had none or an SQLException hit before it was
        // assigned; then the type stays null and classification is deferred to the posted task on
        // the current thread's Handler.
        if (branch != null) {
            resolveBranchType();
        } else {
            new Handler().post(BranchRefreshTask.create(this));
        }
        // Called last so that overrides reached from the base class during its onCreate already
        // see the connection, definitions, branch and type.
        super.onCreate(bundle);
    }

    final void openNavigationDrawer() {
        // With no activity, or one that does not implement NavigationCallback, this does nothing.
        if (getActivity() instanceof NavigationCallback) {
            ((NavigationCallback) getActivity()).onAction();
        }
    }

    @Override
    protected SortableDataLoader<? extends CursorModel> createLoader() {
        // Without a branch and its type there is nothing to load, so no loader is returned yet.
        if (branch == null || branchType == null) {
            return null;
        }
        // The third argument is true in list layout and false in grid layout.
        return new BranchLoader(branch, branchType, !isGridLayout());
    }

    @Override
    protected int getLayoutId() {
        // BRANCH_ITEMS, BRANCH_UNKNOWN and a null type all keep CatalogListTheme; only discounts
        // and events get their own style.
        int i = R.style.CatalogListTheme;
        if (branchType != null) {
            switch (branchType) {
                case BRANCH_DISCOUNTS:
                    i = R.style.DiscountsListTheme;
                    break;
                case BRANCH_EVENTS:
                    i = R.style.EventsListTheme;
                    break;
            }
        }
        return i;
    }

    /**
     * Refreshes the connection, its view definition and the branch from the database.
     */
    protected void buildDetailsInput() {
        DatabaseHelper databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();
        BranchObjectDao branchDao = databaseHelper.getBranchDao();
        CategoryViewDefinitionDao catDefinitionDao;
        ObjectViewDefinitionDao viewDefinitionDao;
        // The connection is refreshed first because the view definition and branch are read from
        // it before they in turn are refreshed.
        if (this.categoryConnection != null) {
            CategoryConnectionDao connectionDao = databaseHelper.getCategoryConnectionDao();
            catDefinitionDao = databaseHelper.getCategoryViewDefinitionDao();
            try {
                connectionDao.refresh(this.categoryConnection);
                this.categoryViewDefinition = this.categoryConnection.catviewdefinition;
                branch = this.categoryConnection.branch;
                catDefinitionDao.refresh(this.categoryViewDefinition);
                branchDao.refresh(branch);
            } catch (SQLException e) {
                LogUtils.logError(log, e);
            }
        } else if (objectConnection != null) {
            ObjectConnectionDao objectConnectionDao = databaseHelper.getObjectConnectionDao();
            viewDefinitionDao = databaseHelper.getObjectViewDefinitionDao();
            try {
                objectConnectionDao.refresh(objectConnection);
                objectViewDefinition = objectConnection.objviewdefinition;
                branch = objectConnection.branch;
                viewDefinitionDao.refresh(objectViewDefinition);
                branchDao.refresh(branch);
            } catch (SQLException e2) {
                LogUtils.logError(log, e2);
            }
        } else {
            // Thrown out of onCreate when the fragment was built without either factory.
            throw new IllegalArgumentException("Either mCategoryConnection or mObjectConnection must not be null");
        }
    }

    /**
     * Checks run in priority order: a branch with both items and discounts counts as BRANCH_ITEMS,
     * and events count only when items and discounts are both null or empty.
     */
    private void resolveBranchType() {
        if (branch.items != null && !branch.items.isEmpty()) {
            branchType = BranchType.BRANCH_ITEMS;
        } else if (branch.discounts != null && !branch.discounts.isEmpty()) {
            branchType = BranchType.BRANCH_DISCOUNTS;
        } else if (branch.events == null || branch.events.isEmpty()) {
            // Reached when all three collections are null or empty.
            branchType = BranchType.BRANCH_UNKNOWN;
            log.error("Unknown branch type");
        } else {
            branchType = BranchType.BRANCH_EVENTS;
        }
    }

    @Override
    protected Theme createTheme() {
        // Stays null for BRANCH_UNKNOWN and for a null type, so callers can receive a null theme;
        // both cases log an error.
        ThemeBase themeBase = null;
        if (branchType != null) {
            switch (branchType) {
                case BRANCH_ITEMS:
                    themeBase = new DefaultTheme();
                    break;
                case BRANCH_DISCOUNTS:
                    themeBase = new DiscountsTheme();
                    break;
                case BRANCH_EVENTS:
                    themeBase = new EventsTheme();
                    break;
                default:
                    log.error("No window decorations for branch type {}", this.branchType);
                    break;
            }
        }
        if (themeBase == null) {
            log.error("Branch type unknown");
        }
        return themeBase;
    }

    @Override
    protected boolean supportsSorting() {
        // Sorting is offered only in list layout, using the category definition's sections flag
        // first, then the object one; false when neither definition exists.
        boolean z = false;
        if (!isGridLayout()) {
            if (this.categoryViewDefinition != null) {
                z = this.categoryViewDefinition.sections;
            } else if (this.objectViewDefinition != null) {
                z = this.objectViewDefinition.sections;
            }
        }
        return z;
    }

    /**
     * Location is stored even when no loader exists yet; the instanceof check is false while
     * dataLoader is null.
     */
    public void onEventMainThread(LocationHolder locationHolder) {
        Location location = locationHolder.getLocation();
        setLocation(location);
        if (this.dataLoader instanceof BranchLoader) {
            ((BranchLoader) this.dataLoader).setLocation(location);
        }
    }

    @Override
    protected void updateSortOptions() {
        // Event and discount branches leave sort options as they are; items, unknown and null
        // types defer to the base class.
        if (this.branchType != BranchType.BRANCH_EVENTS && this.branchType != BranchType.BRANCH_DISCOUNTS) {
            super.updateSortOptions();
        }
    }

    @Override
    protected boolean supportsFilter() {
        return false;
    }

    @Override
    protected NavButtonStyle getNavButtonStyle() {
        return NavButtonStyle.ARROW_BUTTON;
    }

    @Override
    protected boolean hasMap() {
        // Every type except discounts, including BRANCH_UNKNOWN and null, reports a map.
        return this.branchType != BranchType.BRANCH_DISCOUNTS;
    }

    @Override
    protected void onItemsShown() {
        // Depends on a resolved type: getAnalyticsCategory throws for BRANCH_UNKNOWN and a null
        // type makes its switch throw NullPointerException.
        Analytics.logEventWithParams(getAnalyticsCategory(), getString(R.string.ga_event_list_map), getTitle(), "Branch Id", String.valueOf(this.branch.id));
    }

    private AnalyticsCategory getAnalyticsCategory() {
        switch (this.branchType) {
            case BRANCH_DISCOUNTS:
                return AnalyticsCategory.DISCOUNTS;
            case BRANCH_EVENTS:
                return AnalyticsCategory.EVENTS;
            case BRANCH_ITEMS:
                return AnalyticsCategory.CATALOG;
            default:
                throw new RuntimeException("Cannot match branch type to analytics category");
        }
    }

    @Override
    protected boolean isSortable() {
        // Only item branches are sortable; a null type yields false.
        return this.branchType != null && this.branchType == BranchType.BRANCH_ITEMS;
    }

    @Override
    protected void onSortOptionSelected(ObjectSortOption option) {
        Analytics.logEventWithParams(getAnalyticsCategory(), getString(R.string.ga_event_list_sort), getTitle(), "Branch Id", String.valueOf(this.branch.id));
    }

    @Override
    protected String getTitle() {
        // The category definition wins over the object definition; with neither, a warning is
        // logged and null returned.
        String str = null;
        if (this.categoryViewDefinition != null) {
            str = this.categoryViewDefinition.getLocalizedName();
        } else if (this.objectViewDefinition != null) {
            str = this.objectViewDefinition.getLocalizedName();
        } else {
            log.warn("No category or view definition");
        }
        return str;
    }

    @Override
    protected String getSubtitle() {
        return null;
    }

    @Override
    public Long getSelectedId() {
        return null;
    }
}
