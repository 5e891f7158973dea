/*
 * Hosts the app's single screen: a content container whose back stack holds list, detail, map and
 * form fragments, and a sliding drawer whose own FragmentNavigationStack holds category, search
 * and favourites navigation. Many listener interfaces funnel into this activity; most callbacks
 * replace the content through showFragment or pushFragment, while category selection, drilldowns
 * and search results push onto the drawer stack. The drawer's touch mode and visibility and the
 * two stacks are shared state that onCategorySelected, onBackPressed, refresh and the drawer state
 * listener keep in step. Searches start from the pull-down layout through a SearchLoader, and
 * their outcome either fills the drawer or is posted on the EventBus. It also reacts to a point
 * picked in the external map app and, when enabled, asks for license acceptance on first use.
 */
package com.ralberel.mobile.main;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.widget.Toast;

import by.galvitra.android.zhkhtickets.views.activities.LogoActivity;

import com.ralberel.mobile.R;
import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.categories.SearchLoader;
import com.ralberel.mobile.common.MapAppDetector;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.AppUtils;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.common.util.SchedulerTransformers;
import com.ralberel.mobile.data.CategoryConnection;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.DiscountObject;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.LocalizationBundle;
import com.ralberel.mobile.data.ObjectConnection;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.ObjectKind;
import com.ralberel.mobile.db.dao.CategoryObjectDao;
import com.ralberel.mobile.feedback.ReportErrorFragment;
import com.ralberel.mobile.maps.MapCameraMode;
import com.ralberel.mobile.maps.MapFragmentBuilder;
import com.ralberel.mobile.maps.MapItemInfo;
import com.ralberel.mobile.maps.MapsProvider;
import com.ralberel.mobile.navigation.CategoryNavigationView;
import com.ralberel.mobile.navigation.CategorySelectionListener;
import com.ralberel.mobile.navigation.FavoriteNavigationMenuFragment;
import com.ralberel.mobile.navigation.FragmentNavigationStack;
import com.ralberel.mobile.navigation.NavigationCallback;
import com.ralberel.mobile.navigation.NavigationInCategoryFragment;
import com.ralberel.mobile.navigation.NavigationInSearchByCategoryFragment;
import com.ralberel.mobile.navigation.NavigationInSearchFragment;
import com.ralberel.mobile.object_details.ObjectDetailsFragment;
import com.ralberel.mobile.object_details.ObjectDetailsInput;
import com.ralberel.mobile.object_details.ObjectInfoFragment;
import com.ralberel.mobile.object_details.WebViewFragment;
import com.ralberel.mobile.object_list.BranchFragment;
import com.ralberel.mobile.object_list.CursorObjectListFragment;
import com.ralberel.mobile.object_list.DiscountListFragment;
import com.ralberel.mobile.object_list.DiscountsRootFragment;
import com.ralberel.mobile.object_list.EventListFragment;
import com.ralberel.mobile.object_list.EventPlacesListFragment;
import com.ralberel.mobile.object_list.EventRootFragment;
import com.ralberel.mobile.object_list.EventScheduleFragment;
import com.ralberel.mobile.object_list.FavoriteObjectListFactory;
import com.ralberel.mobile.object_list.PlaceScheduleFragment;
import com.ralberel.mobile.object_list.SearchedListFactory;
import com.ralberel.mobile.object_list.SosObjectListFragment;
import com.ralberel.mobile.object_list.UnitListFragment;
import com.ralberel.mobile.object_reviews.NewReviewFragment;
import com.ralberel.mobile.object_reviews.ObjectReviewsFragment;
import com.ralberel.mobile.offline.OfflineStatus;
import com.ralberel.mobile.settings.SettingsActivity;
import com.ralberel.mobile.theme.Theme;
import com.ralberel.mobile.theme.ThemeFactory;
import com.ralberel.mobile.unit_contacts.ContactsFragment;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.simonvt.menudrawer.MenuDrawer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementing every callback interface here makes the activity the one place that decides which
 * fragment appears in which container and how the drawer behaves afterwards.
 */
public class MainActivity extends BaseActivity implements QueryListener,
    ResponseCallback, ConnectionListener, MessageListener, CategoryCityListener,
    EventListener, EntryListener, MapController, ObjectDetailsOpener, ItemListener,
    ItemChooser, ItemEventListener, SearchListener, PickListener, NavigationCallback,
    CategorySelectionListener, CategoryNavigationView {

  private static final Logger logger = LoggerFactory.getLogger(MainActivity.class);
  private SearchPullDownLayout searchLayout;
  private SearchLoader searchRequest;
  /**
   * Only ever set from saved state, so a fresh start begins with drawer sliding disabled until a
   * category enables bezel mode.
   */
  private boolean drawerSlidingAllowed;
  /**
   * Restored flag; onCreate reopens the drawer without animation when it was visible at save time.
   */
  private boolean drawerOpenedOnRestore;
  /**
   * Stack of navigation fragments shown in the R.id.left_drawer container; it is built in onCreate
   * from the saved state and written back in onSaveInstanceState.
   */
  FragmentNavigationStack navigationManager;
  /**
   * Saved and restored across recreation, and set to false at the end of onCreate.
   */
  private boolean firstRun = true;
  /**
   * Set only by showCategoryInCity; getCategoryIds walks up the parent chain starting from it.
   */
  private CategoryObject selectedCategory;
  /**
   * Adapter through which the pull-down search layout queries the activity and starts searches.
   */
  private SearchHost searchDelegate = new SearchHost() {
    @Override
    public boolean isSearchOpen() {
      Fragment fragment = getCurrentFragment();
      // Search counts as open only when the current fragment is an ItemState whose isAvailable2
      // returns true.
      return fragment != null && fragment instanceof ItemState && ((ItemState) fragment).isAvailable2();
    }

    @Override
    public void submitQuery(String query) {
      // The id handed to startSearch is the selected city id from preferences, returned by
      // getTimestamp below.
      long timestamp = getTimestamp();
      startSearch(query, timestamp);
    }

    @Override
    public Long getLastSearchId() {
      // Null unless the current fragment is an ItemState.
      return getCurrentListId();
    }

    @Override
    public long getTimestamp() {
      return getStoredCityId();
    }

    @Override
    public FragmentManager getFragmentManager() {
      return getSupportFragmentManager();
    }
  };
  MenuDrawer menuDrawer;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    logger.trace("onCreate");
    // restoreState must run before the drawer is configured, because the touch mode and open state
    // set below are read from the fields it fills.
    if (savedInstanceState != null) {
      restoreState(savedInstanceState);
    }
    setContentView(R.layout.activity_main);
    menuDrawer = (MenuDrawer) findViewById(R.id.menu_drawer);
    searchLayout = (SearchPullDownLayout) findViewById(R.id.search_pull_down);
    searchLayout.setSearchDelegate(searchDelegate);
    menuDrawer.setHardwareLayerEnabled(true);
    Resources resources = getResources();
    // Drawer width is the screen width minus a fixed dimension; for example, a 1080 px wide screen
    // with a 120 px subtrahend gives a 960 px drawer.
    int menuWidth = resources.getDisplayMetrics().widthPixels - resources.getDimensionPixelOffset
            (R.dimen.drawer_width_subtrahend);
    menuDrawer.setMenuSize(menuWidth);
    menuDrawer.setTouchMode(drawerSlidingAllowed ? MenuDrawer.TOUCH_MODE_BEZEL : MenuDrawer.TOUCH_MODE_NONE);
    menuDrawer.setDropShadow(R.drawable.drawer_shadow);
    menuDrawer.setDropShadowSize(resources.getDimensionPixelSize(R.dimen
        .drawer_shadow_width));
    if (drawerOpenedOnRestore)
      menuDrawer.openMenu(false);
    menuDrawer.setOnDrawerStateChangeListener(new MenuDrawer.OnDrawerStateChangeListener() {
      @Override
      public void onDrawerSlide(float v, int i) {}

      @Override
      public void onDrawerStateChange(int oldState, int newState) {
        // When the drawer reaches state 0 with no content on the back stack, sliding is switched
        // off and the drawer stack is emptied, so the next opening starts from the top level.
        if (newState == 0 && getSupportFragmentManager().getBackStackEntryCount() == 0) {
          menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
          navigationManager.clearAll();
        }
      }
    });
    FragmentManager fragmentManager = getSupportFragmentManager();
    List<Fragment> fragments = fragmentManager.getFragments();
    // On recreation the manager already holds the restored fragments, so the main menu is
    // installed only when none exist; it is committed without a back-stack entry and therefore
    // sits beneath every later entry.
    if (fragments == null || fragments.isEmpty()) {
      MainMenuFragment fragment = MainMenuFragment.newInstance();
      fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
      hideSearchIfNeeded();
    }
    fragmentManager.addOnBackStackChangedListener(MainActivityAction.create(this));
    // Receives savedInstanceState so the drawer stack can rebuild what saveState stored.
    navigationManager = new FragmentNavigationStack(fragmentManager,
        savedInstanceState, R.id.left_drawer);
    firstRun = false;
    com.mapswithme.maps.api.MWMResponse parser = com.mapswithme.maps.api.MWMResponse.extractFromIntent(this, getIntent());
    // Handled only on a fresh launch: if the starting intent carries a point from the external map
    // app, the drawer is filled with that object's category path and its details open as content.
    if (parser != null && savedInstanceState == null) {
      com.mapswithme.maps.api.MWMPoint marker = parser.getPoint();
      if (marker != null) {
        String objectId = marker.getId();
        showCategoryPathForObject(objectId);
        CategoryObject categoryObject = findCategoryForObject(objectId);
        if (categoryObject != null) {
          ObjectDetailsInput input = new ObjectDetailsInput();
          input.addItem(objectId, categoryObject.viewtype);
          openObjectDetails(input, 0);
        }
      }
    }
    // The license dialog appears only when the resource flag enables it and no acceptance has been
    // stored yet.
    if (getResources().getBoolean(R.bool.show_first_run_dialog) && !AppPreferences.isLicenseAccepted()) {
      showPermissionDialog();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    logger.trace("onSaveInstanceState");
    outState.putBoolean("STATE_APP_FIRST_RUN", firstRun);
    // Sliding is recorded as allowed only for bezel mode, so any other touch mode restores as
    // disabled.
    outState.putBoolean("STATE_DRAWER_SLIDING_ALLOWED", menuDrawer.getTouchMode() == MenuDrawer.TOUCH_MODE_BEZEL);
    outState.putBoolean("STATE_NAVIGATION_DRAWER_OPENED", menuDrawer.isMenuVisible());
    navigationManager.saveState(outState);
  }

  private void restoreState(Bundle bundle) {
    logger.trace("restoreInstanceState");
    // Missing keys fall back to first run true and to sliding and an open drawer both false.
    firstRun = bundle.getBoolean("STATE_APP_FIRST_RUN", true);
    drawerSlidingAllowed = bundle.getBoolean("STATE_DRAWER_SLIDING_ALLOWED", false);
    drawerOpenedOnRestore = bundle.getBoolean("STATE_NAVIGATION_DRAWER_OPENED", false);
  }

  /**
   * Rebuilds the drawer stack so that it mirrors the object's category chain.
   */
  private void showCategoryPathForObject(String objectId) {
    navigationManager.clearAll();
    CategoryObject categoryObject = findCategoryForObject(objectId);
    CategoryObjectDao categoryDao = DatabaseManager.getInstance().getDatabaseHelper().getCategoryDao();
    if (categoryObject != null) {
      List<CategoryObject> categories = new ArrayList<>();
      collectParentCategories(categoryObject, categoryDao, categories);
      int i = 0;
      boolean isRoot = true;
      // Example: for the chain Root > Food > Cafes this pushes Root, marked as root, and then
      // Food; Cafes itself is not pushed. A chain of a single category pushes nothing.
      while (i < categories.size() - 1) {
        // this loop excludes the very last category from stack
        CategoryObject category = categories.get(i);
        NavigationInCategoryFragment navFragment = NavigationInCategoryFragment.newInstance(category, isRoot);
        isRoot = false;
        navigationManager.push(navFragment, false);
        i++;
      }
    } else {
      logger.warn("Category is null for object id {}", objectId);
    }
  }

  /**
   * Asks the database which table holds the id, then loads the object from the matching DAO and
   * returns its category. It returns null for UNKNOWN kinds or when no row is found.
   */
  private CategoryObject findCategoryForObject(String objectId) {
    CategoryObject categoryObject = null;
    DatabaseHelper databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();
    ObjectKind objectKind = databaseHelper.getObjectKind(objectId);
    switch (objectKind) {
      case ITEM_OBJECT:
        ItemObject itemObject = databaseHelper.getItemDao().getItemObjectById(objectId);
        categoryObject = itemObject != null ? itemObject.category : null;
        break;
      case EVENT_OBJECT:
        EventObject eventObject = databaseHelper.getEventDao().getEventObjectById(objectId);
        categoryObject = eventObject != null ? eventObject.category : null;
        break;
      case DISCOUNT_OBJECT:
        DiscountObject discountObject = databaseHelper.getDiscountDao().getDiscountObjectById(objectId);
        categoryObject = discountObject != null ? discountObject.category : null;
        break;
      case UNKNOWN:
        logger.trace("Unknown object type for object id {}", objectId);
        break;
    }
    return categoryObject;
  }

  /**
   * Refreshes the localized name and the parent row before recursing. Each level is inserted at
   * index 0, so the finished list runs from the root down to the starting category. A failed name
   * refresh is logged and the category is still added; a failed parent refresh is logged and ends
   * the chain at that level.
   */
  private void collectParentCategories(CategoryObject categoryObject, CategoryObjectDao categoryDao,
                                        List<CategoryObject> categories) {
    Dao<LocalizationBundle, Long> localizationBundleDao = DatabaseManager.getInstance().getDatabaseHelper()
        .getLocalizationBundleDao();
    try {
      localizationBundleDao.refresh(categoryObject.name);
    } catch (SQLException e) {
      LogUtils.logError(logger, e);
    }
    categories.add(0, categoryObject);
    if (categoryObject.parent != null) {
      try {
        categoryDao.refresh(categoryObject.parent);
        collectParentCategories(categoryObject.parent, categoryDao, categories);
      } catch (SQLException e) {
        LogUtils.logError(logger, e);
      }
    }
  }

  /**
   * Replaces the content and records a back-stack entry, so each fragment shown this way can be
   * left with Back.
   */
  private void showFragment(Fragment fragment, boolean addAnimation) {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    if (addAnimation)
      ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    ft.replace(R.id.fragment_container, fragment);
    ft.addToBackStack(null);
    ft.commit();
    // Running the transaction now ensures getContentFragment already returns the new fragment when
    // hideSearchIfNeeded checks it.
    fragmentManager.executePendingTransactions();
    hideSearchIfNeeded();
  }

  private void pushFragment(Fragment fragment) {
    showFragment(fragment, true);
  }

  @Override
  public void onCategorySelected(CategoryObject category) {
    // The drawer stack is cleared before branching, so each top-level choice starts a fresh
    // navigation path.
    navigationManager.clearAll();
    switch (category.viewtype) {
      case MAP:
        Resources resources = getResources();
        showCameraPosition(
            Double.parseDouble(resources.getString(R.string.map_default_lat)),
            Double.parseDouble(resources.getString(R.string.map_default_lon)),
            Float.parseFloat(resources.getString(R.string.map_default_zoom)),
            new ThemeFactory().getThemeFor(category.viewtype));
        break;
      case DISCOUNTS:
        // The content change is animated only while the drawer is hidden.
        showFragment(DiscountsRootFragment.newInstance(category), menuDrawer.isMenuVisible() ? false : true);
        menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
        menuDrawer.closeMenu();
        navigationManager.push(NavigationInCategoryFragment.newInstance(category, true), false);
        break;
      case EVENTS:
        showFragment(EventRootFragment.newInstance(category), menuDrawer.isMenuVisible() ? false : true);
        menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
        menuDrawer.closeMenu();
        navigationManager.push(NavigationInCategoryFragment.newInstance(category, true), false);
        break;
      // Favourites clears the content back stack and opens the drawer on the favourites menu
      // instead of showing any content.
      case FAKE_FAVOURITES:
        popBackStack(true);
        menuDrawer.openMenu();
        menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
        navigationManager.push(FavoriteNavigationMenuFragment.newInstance(), false);
        break;
      case FAKE_SETTINGS:
        menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        menuDrawer.closeMenu();
        openSettings();
        break;
      case FAKE_SHARE:
        menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        menuDrawer.closeMenu();
        AppUtils.showShareDialog(this);
        break;
      // Starts a separate activity and leaves the drawer as it is, apart from the clearAll above.
      case FAKE_HOUSING:
        startActivity(new Intent(this, LogoActivity.class));
        break;
      case FAKE_SEARCH:
        break;
      default:
        // Any other view type is a catalog category. With subcategories it drills down in the
        // drawer; otherwise the back stack is cleared and its object list becomes the content with
        // sliding disabled.
        List<CategoryObject> subCategories = DatabaseManager.getInstance().getDatabaseHelper()
            .getCategoryDao().getCategories(category, -1L);
        boolean subCategoriesExist = subCategories != null && !subCategories.isEmpty();
        if (subCategoriesExist) {
          menuDrawer.openMenu();
          menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
          navigationManager.push(NavigationInCategoryFragment.newInstance(category, true), false);
        } else {
          popBackStack(true);
          showFragment(createCategoryListFragment(category, false), menuDrawer.isMenuVisible() ? false : true);
          menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
          menuDrawer.closeMenu();
        }
        break;
    }
    if (isSearchVisible())
      hideSearch();
  }

  /**
   * inOtherCity reaches event, discount and unit lists; SOS lists are built without it.
   */
  private Fragment createCategoryListFragment(CategoryObject category, boolean inOtherCity) {
    CursorObjectListFragment fragment;
    switch (category.viewtype) {
      case EVENTS:
        fragment = EventListFragment.newInstance(category, inOtherCity);
        break;
      case DISCOUNTS:
        fragment = DiscountListFragment.newInstance(category, inOtherCity);
        break;
      case SOS:
        fragment = SosObjectListFragment.newInstance(category);
        break;
      default:
        boolean different = inOtherCity;
        fragment = UnitListFragment.newInstance(category, different);
        break;
    }
    return fragment;
  }

  final void hideSearchIfNeeded() {
    // Search stays open only above content that is an ItemState.
    boolean hide = isSearchVisible() && !(getContentFragment() instanceof ItemState);
    if (hide)
      hideSearch();
  }

  @Override
  public void showCategory(CategoryObject category) {
    // Drilldown levels are pushed with animation and are not marked as root, unlike the first
    // level pushed by onCategorySelected.
    NavigationInCategoryFragment fragment = NavigationInCategoryFragment.newInstance(category, false);
    navigationManager.push(fragment, true);
  }

  @Override
  public void setCategoryIds(ArrayList<Long> categoryIds) {
    navigationManager.push(NavigationInSearchByCategoryFragment.newInstance(categoryIds), true);
  }

  @Override
  public void showCategoryInCity(CategoryObject category, CityObject city) {
    selectedCategory = category;
    // The back stack is cleared without animation, so the city list becomes the only entry.
    popAllBackStack();
    showFragment(createCategoryListFragment(category, true), false);
    menuDrawer.closeMenu();
  }

  @Override
  public List<Long> getCategoryIds() {
    // Returns ids from selectedCategory up through its parents, leaf first. For example, 12 whose
    // parent is 5, whose parent is 1, gives [12, 5, 1]. The result is null when no category has
    // been chosen through showCategoryInCity.
    List<Long> ids;
    if (selectedCategory == null)
      ids = null;
    else {
      DatabaseHelper databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();
      ids = new ArrayList<>();
      CategoryObject currentCategory = selectedCategory;
      do {
        ids.add(currentCategory.id);
        currentCategory = databaseHelper.getCategoryDao().getParentCategory(currentCategory);
      } while (currentCategory != null);
    }
    return ids;
  }

  @Override
  public void openObjectDetails(ObjectDetailsInput input, int selectedIndex) {
    pushFragment(ObjectDetailsFragment.newInstance(input, selectedIndex));
  }

  @Override
  public void onBackPressed() {
    if (isSearchVisible())
      hideSearch();
    else {
      Fragment currentFragment = getCurrentFragment();
      // A current fragment implementing AvailabilityCheck whose isAvailable returns true consumes
      // Back, and nothing else happens here.
      boolean available = currentFragment != null && currentFragment instanceof AvailabilityCheck && ((AvailabilityCheck) currentFragment).isAvailable();
      if (!available) {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        // With more than one entry, Back first closes a visible drawer and otherwise pops
        // normally.
        if (backStackEntryCount > 1) {
          if (menuDrawer.isMenuVisible())
            menuDrawer.closeMenu();
          else
            super.onBackPressed();
        } else if (backStackEntryCount == 1) {
          if (menuDrawer.isMenuVisible()) {
            refresh();
          } else if (menuDrawer.getTouchMode() == MenuDrawer.TOUCH_MODE_BEZEL)
            menuDrawer.openMenu();
          else
            super.onBackPressed();
        } else if (backStackEntryCount == 0) {
          if (menuDrawer.isMenuVisible())
            refresh();
          else
            super.onBackPressed();
        }
      }
    }
  }

  /**
   * Used by search and Back handling to find the fragment the user is facing; it falls back to the
   * content fragment.
   */
  final Fragment getCurrentFragment() {
    Fragment fragment = getNavigationFragment();
    // the navigation fragment only counts while the drawer is fully open
    if (menuDrawer.getDrawerState() != 8 || fragment == null)
      fragment = getContentFragment();
    return fragment;
  }

  private Fragment getContentFragment() {
    return getSupportFragmentManager().findFragmentById(R.id.fragment_container);
  }

  private Fragment getNavigationFragment() {
    return getSupportFragmentManager().findFragmentById(R.id.left_drawer);
  }

  @Override
  public void onAction() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    // Pops a single entry only when more than one exists; otherwise the drawer opens, so the first
    // content entry is never removed here.
    int backStackEntryCount = fragmentManager.getBackStackEntryCount();
    if (backStackEntryCount > 1) {
      fragmentManager.popBackStack();
    } else
      menuDrawer.openMenu();
  }

  @Override
  public void refresh() {
    // Steps the drawer stack back one level. Once it yields nothing, setFiltered closes the
    // drawer, disables sliding and clears the content back stack.
    Fragment fragment = navigationManager.pop();
    if (fragment == null)
      setFiltered(false);
  }

  @Override
  public void setFiltered(boolean filtered) {
    menuDrawer.closeMenu();
    menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
    popBackStack(false);
  }

  private boolean isSearchVisible() {
    return searchLayout.isSearchVisible();
  }

  private void hideSearch() {
    searchLayout.hideSearch();
  }

  private void popAllBackStack() {
    popBackStack(false);
  }

  /**
   * Pops every back-stack entry at once, using a null name with the inclusive flag, which returns
   * the container to the main menu installed in onCreate.
   */
  private void popBackStack(boolean animated) {
    if (!animated) {
      // Animations are switched off globally in BaseFragment around the pop and back on
      // afterwards, so the unwinding is not animated.
      BaseFragment.disableAnimations();
    }
    FragmentManager fragmentManager = getSupportFragmentManager();
    fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    logger.debug("Back stack size: {}", fragmentManager.getBackStackEntryCount());
    if (!animated) {
      BaseFragment.enableAnimations();
    }
  }

  @Override
  public void onValuesChosen(String phone, String email, Theme theme) {
    pushFragment(WebViewFragment.newInstance(phone, email, theme));
  }

  @Override
  public void onItemChosen(ItemObject itemObject) {
    pushFragment(ObjectReviewsFragment.newInstance(itemObject));
  }

  @Override
  public void eventChosen(EventObject event) {
    pushFragment(ObjectReviewsFragment.newInstance(event));
  }

  @Override
  public void onResponse(String reviewId, Theme theme) {
    pushFragment(NewReviewFragment.newInstance(reviewId, theme));
  }

  @Override
  public void onQuerySubmitted(String categoryName, Theme theme) {
    pushFragment(ReportErrorFragment.newInstance(categoryName, theme));
  }

  @Override
  public void onCategoryConnection(CategoryConnection connection) {
    pushFragment(BranchFragment.createForCategory(connection));
  }

  @Override
  public void onObjectConnection(ObjectConnection object) {
    pushFragment(BranchFragment.createForObject(object));
  }

  @Override
  public void showItems(ArrayList<MapItemInfo> items, Theme theme) {
    // Goes to an in-app map fragment or to the external map app, as decided by shouldUseInAppMap.
    if (shouldUseInAppMap(AppPreferences.getSelectedMaps())) {
      MapFragmentBuilder builder = new MapFragmentBuilder();
      builder.withMapItems(items)
          .withCameraMode(MapCameraMode.MOVE_TO_SHOW_ALL_ITEMS)
          .withPalette(theme);
      pushFragment(builder.build());
    } else {
      com.mapswithme.maps.api.MWMPoint[] markers = new com.mapswithme.maps.api.MWMPoint[items.size()];
      for (int i = 0; i < items.size(); i++) {
        MapItemInfo itemInfo = items.get(i);
        markers[i] = new com.mapswithme.maps.api.MWMPoint(itemInfo.getLatitude(), itemInfo.getLongitude(),
            itemInfo.getTitle(), itemInfo.getObjectId());
      }
      // The pending intent, with request code 2 and FLAG_UPDATE_CURRENT, leads back to
      // MainActivity, whose onCreate reads any returned point.
      com.mapswithme.maps.api.MapsWithMeApi.showPointsOnMap(this, null,
          PendingIntent.getActivity(this, 2, new Intent(this, MainActivity.class),
              PendingIntent.FLAG_UPDATE_CURRENT), markers);
    }
  }

  @Override
  public void showItem(MapItemInfo mapItemInfo, Theme theme) {
    ArrayList<MapItemInfo> items = new ArrayList<>();
    items.add(mapItemInfo);
    // For a single item, the camera moves to it and taps on annotations are disabled.
    if (shouldUseInAppMap(AppPreferences.getSelectedMaps())) {
      MapFragmentBuilder builder = new MapFragmentBuilder();
      builder.withMapItems(items)
          .withCameraMode(MapCameraMode.MOVE_TO_FIRST_ITEM)
          .withDisableAnnotationClick(true)
          .withPalette(theme);
      pushFragment(builder.build());
    } else {
      com.mapswithme.maps.api.MapsWithMeApi.showPointOnMap(this, mapItemInfo.getLatitude(), mapItemInfo
          .getLongitude(), mapItemInfo.getTitle(), 14.0);
    }
  }

  @Override
  public void showCameraPosition(double lat, double lon, float zoom, Theme theme) {
    // The back stack is cleared first, so the map becomes the only content entry; the external
    // path sends a plain request that carries no position.
    popAllBackStack();
    if (shouldUseInAppMap(AppPreferences.getSelectedMaps())) {
      MapFragmentBuilder builder = new MapFragmentBuilder();
      builder.withCameraMode(MapCameraMode.SHOW_RECT)
          .withPosition(lat, lon, zoom)
          .withDisableAnnotationClick(true)
          .withPalette(theme);
      pushFragment(builder.build());
    } else {
      com.mapswithme.maps.api.MapsWithMeApi.sendRequest(this, new com.mapswithme.maps.api.MwmRequest());
    }
    menuDrawer.closeMenu();
  }

  /**
   * Chooses the in-app map when no map app is installed, or when offline status is
   * OFFLINE_DISABLED and the provider is not MAPSME_MAPS. For example, with an app installed and
   * offline disabled, another provider gives the in-app map, MAPSME_MAPS gives the external app,
   * and with offline not disabled the external app is always used.
   */
  private boolean shouldUseInAppMap(MapsProvider provider) {
    boolean hasAlternativeProviders = AppPreferences.getOfflineStatus() != OfflineStatus.OFFLINE_DISABLED;
    boolean hasMapApp = MapAppDetector.hasInstalledMapApp();
    boolean mapsmeRequested = provider == MapsProvider.MAPSME_MAPS;
    return !hasMapApp || (!hasAlternativeProviders && !mapsmeRequested);
  }

  @Override
  public void showMessage(String message) {
    pushFragment(ContactsFragment.newInstance(message));
  }

  @Override
  public void onItemClicked(ItemObject itemObject) {
    pushFragment(ObjectInfoFragment.newInstance(itemObject));
  }

  @Override
  public void onCitySelected(CategoryObject category, CityObject city) {
    pushFragment(EventPlacesListFragment.newInstance(category, city));
  }

  @Override
  public void onItemChosen2(ItemObject itemObject) {
    pushFragment(PlaceScheduleFragment.newInstance(itemObject));
  }

  @Override
  public void eventSelected(EventObject eventObject) {
    pushFragment(EventScheduleFragment.newInstance(eventObject));
  }

  /**
   * Show search results.
   */
  public void showSearchResults(String query, long timestamp, PerformedSearch search) {
    // Resets the drawer stack to a single search-results level and opens the drawer with sliding
    // enabled.
    navigationManager.clearAll();
    NavigationInSearchFragment searchFragment = NavigationInSearchFragment
        .newInstance(search, query, timestamp);
    navigationManager.push(searchFragment, false);
    menuDrawer.openMenu();
    menuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
  }

  @Override
  public void onSearchRun(CatalogObjectType type, PerformedSearch result, String queryText) {
    // Picking a result type replaces the whole back stack with that type's list and closes the
    // drawer.
    popAllBackStack();
    showFragment(SearchedListFactory.create(type, result, queryText), false);
    menuDrawer.closeMenu();
  }

  /**
   * EventBus handler for Placeholder events on the main thread; it opens the pull-down search.
   */
  public void onEventMainThread(Placeholder eventPlaceholder) {
    searchLayout.showSearch();
  }

  final Long getCurrentListId() {
    Long listId = null;
    Fragment currentFragment = getCurrentFragment();
    if (currentFragment != null && currentFragment instanceof ItemState) {
      listId = ((ItemState) currentFragment).getSelectedId();
    }
    return listId;
  }

  final long getStoredCityId() {
    return AppPreferences.getSelectedCityId();
  }

  private void startSearch(String queryText, long id) {
    // The loader is kept because performSearch later reads its getFailed flag; both callbacks
    // receive the same query and id.
    searchRequest = new SearchLoader(queryText, id);
    searchRequest.load()
        .compose(SchedulerTransformers.getSchedulerTransformer())
        .subscribe(MainSearchCallback.create(this, queryText, id), MainErrorCallback.create(this, queryText, id));
  }

  final void performSearch(String queryText, long id, PerformedSearch result) {
    searchLayout.hideResults();
    // A non-empty result fills the drawer. An empty result from a failed loader posts a load
    // event, and any other empty result posts a SearchStartedEvent carrying its offline flag.
    if (isNonEmptySearch(result)) {
      searchLayout.clearSearchPanel();
      showSearchResults(queryText, id, result);
      if (searchRequest.getFailed()) {
        String message;
        // The toast appears when results came although the loader failed. With offline on and an
        // autoupdate date within the last 7 days, alternative_database is shown; a date 10 days
        // old, or autoupdate off so the date stays null, gives old_alt_database; with offline not
        // enabled, the unavailable message is shown.
        if (AppPreferences.getOfflineStatus() == OfflineStatus.OFFLINE_ENABLED) {
          Date offlineDate = null;
          if (AppPreferences.isOfflineAutoupdate())
            offlineDate = AppPreferences.getOfflineDate();
          int week = 7;
          if (offlineDate == null || offlineDate.before(new Date(System.currentTimeMillis() -
              TimeUnit.DAYS.toMillis(week)))) {
            message = getString(R.string.old_alt_database);
          } else
            message = getString(R.string.alternative_database);
        } else
          message = getString(R.string.alternative_database_unavailable);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
      }
    } else if (searchRequest.getFailed()) {
      postLoadEvent(queryText, id);
    } else {
      boolean offline = result.offline;
      postSearchEvent(queryText, id, offline);
    }
  }

  /**
   * An error ends the same way as a failed empty search: the results are hidden and a NamedId is
   * posted.
   */
  void onSearchError(String queryText, long id, Throwable throwable) {
    throwable.printStackTrace();
    searchLayout.hideResults();
    postLoadEvent(queryText, id);
  }

  /**
   * EventBus handler that runs the held search's text again in the pull-down layout.
   */
  public void onEvent(SearchHolder holder) {
    String query = holder.getSearch().text;
    searchLayout.search(query);
  }

  /**
   * The flag chooses between showing the overlay at once and fading it out.
   */
  public void onEvent(FlagHolder holder) {
    boolean shown = holder.getFlag();
    if (shown)
      searchLayout.showOverlay();
    else
      searchLayout.fadeOutOverlay();
  }

  private boolean isNonEmptySearch(PerformedSearch search) {
    return search != null && !search.isEmpty();
  }

  /**
   * Broadcast on the default EventBus with the result's offline flag.
   */
  public void postSearchEvent(String queryText, long id, boolean offline) {
    SearchStartedEvent holder = new SearchStartedEvent(queryText, id, offline);
    EventBus.getDefault().post(holder);
  }

  private void postLoadEvent(String queryText, long id) {
    NamedId loadEvent = new NamedId(queryText, id);
    EventBus.getDefault().post(loadEvent);
  }

  @Override
  public void onEntrySelected(CatalogObjectType objectType) {
    popAllBackStack();
    showFragment(FavoriteObjectListFactory.createFragment(objectType), false);
    menuDrawer.closeMenu();
  }

  public void openSettings() {
    SettingsActivity.start(this);
  }

  /**
   * The dialog is not cancelable, so only its two buttons close it. The text is set after show(),
   * because the custom view's TextView is looked up on the shown dialog.
   */
  private void showPermissionDialog() {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
    dialogBuilder.setTitle(R.string.app_first_run_dialog_title);
    dialogBuilder.setPositiveButton(R.string.app_first_run_dialog_agree, MainDismissListener.getInstance());
    dialogBuilder.setNegativeButton(R.string.app_first_run_dialog_cancel, MainDialogClickListener.create(this));
    dialogBuilder.setView(R.layout.agreement_view);
    dialogBuilder.setCancelable(false);
    TextView textView = (TextView) dialogBuilder.show().findViewById(R.id.custom_text);
    String licenseText = AppUtils.readRawResource(getResources(), R.raw.license);
    textView.setText(licenseText);
  }

  /**
   * Dismisses the dialog and stores acceptance, so later onCreate calls skip it.
   */
  static void onLocationDialogPositive(DialogInterface dialogInterface, int i) {
    dialogInterface.dismiss();
    AppPreferences.setLicenseAccepted(true);
  }

  /**
   * Declining the agreement finishes the activity.
   */
  void finishOnDialogCancel(DialogInterface dialog, int which) {
    finish();
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    // A NullPointerException raised while starting the activity is logged and not rethrown, so the
    // caller continues as if the start had happened.
    try {
      super.startActivityForResult(intent, requestCode);
    } catch (NullPointerException e) {
      LogUtils.logError(logger, e);
    }
  }

  @Override
  protected boolean allowsStandby() {
    // Standby is refused only when it is disabled in preferences and the main menu is the content;
    // an empty container allows it.
    Fragment fragment = getContentFragment();
    return AppPreferences.isStandbyEnabled() || fragment == null ||
        !(fragment instanceof MainMenuFragment);
  }

  public static void start(Context context) {
    // Uses a plain explicit intent with no extras.
    Intent intent = new Intent(context, MainActivity.class);
    context.startActivity(intent);
  }
}
