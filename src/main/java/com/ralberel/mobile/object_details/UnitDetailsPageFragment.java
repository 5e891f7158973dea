/*
 * Shows the detail page for one catalog item, identified by an id passed in the fragment
 * arguments. A background thread reads the item, its favourite status, its grouped service
 * properties and whether it has events today from the local database. It then hands them to
 * showItem on the UI thread. If the item is missing, not yet fetched or has no category, a network
 * fetch runs, and on success the database read is repeated. Most sections live in view stubs that
 * are inflated on the first refresh and forgotten in onDestroyView, so each new view hierarchy
 * inflates them again; refreshes run only while the fragment is added and resumed, otherwise a
 * pending flag makes onResume redo them.
 */
package com.ralberel.mobile.object_details;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.TimingLogger;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.common.util.OpeningHoursFormatter;
import com.ralberel.mobile.common.views.AutoResizeTextView;
import com.ralberel.mobile.common.views.ObservableScrollView;
import com.ralberel.mobile.common.views.ProgressBarLine;
import com.ralberel.mobile.common.views.ScrollListener;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.data.ObjectConnectionXRef;
import com.ralberel.mobile.data.PropertyValue;
import com.ralberel.mobile.data.ServiceGroupObject;
import com.ralberel.mobile.data.ServicePropertyObject;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.data.WorkingTime;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.fetch.ItemDetailsTask;
import com.ralberel.mobile.location.LocationHolder;
import com.ralberel.mobile.main.ItemChooser;
import com.ralberel.mobile.main.ItemEventListener;
import com.ralberel.mobile.main.ItemListener;
import com.ralberel.mobile.main.MapController;
import com.ralberel.mobile.main.MessageListener;
import com.ralberel.mobile.maps.MapItemInfo;
import com.ralberel.mobile.theme.Theme;
import com.ralberel.mobile.theme.ThemeFactory;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Page fragment whose refresh fills the title, info bundle, description, connections, services,
 * gallery, reviews and star button in a fixed order, then adapts them to the view type of the
 * item's category.
 */
public class UnitDetailsPageFragment extends BaseObjectDetailsPageFragment {

  static final Logger LOG = LoggerFactory.getLogger(UnitDetailsPageFragment.class);

  /**
   * Day labels in Monday-first order; index i-1 holds the label for day number i in the
   * working-time table, where 1 is Monday and 7 is Sunday.
   */
  public static final int[] dayNameIds = {R.string.day_monday, R.string.day_tuesday, R.string.day_wednesday,
      R.string.day_thursday, R.string.day_friday, R.string.day_saturday, R.string.day_sunday};

  private View.OnClickListener addressClickListener = v -> {
    // The map opens only when the host activity is a MapController and both coordinates are set;
    // without a category the CATALOG view type, and its theme, are used.
    if (getActivity() instanceof MapController && this.item != null && this.item.longitude != null && this.item.latitude != null) {
      ViewType viewtype = this.item.category != null ? this.item.category.viewtype : ViewType.CATALOG;
      MapItemInfo mapItem = new MapItemInfo(this.itemId, this.item.latitude, this.item.longitude, this.item.getLocalizedName(), this.item.getLocalizedAddress(), viewtype);
      Theme theme = new ThemeFactory().getThemeFor(viewtype);
      ((MapController) getActivity()).showItem(mapItem, theme);
      Analytics.logEventWithParams(AnalyticsCategory.CATALOG, getString(R.string.ga_event_show_on_map),
          this.item.getLocalizedName(), "Item Id", this.itemId);
    }
  };

  /**
   * Click listener for details row.
   */
  private final View.OnClickListener descriptionClickListener = (v) -> {
    if (getActivity() instanceof ItemListener) {
      ((ItemListener) getActivity()).onItemClicked(this.item);
      // The description event is logged at most once per fragment instance, guarded by
      // descriptionTracked.
      if (!this.descriptionTracked) {
        this.descriptionTracked = true;
        Analytics.logEventWithParams(AnalyticsCategory.CATALOG, getString(R.string.ga_event_unit_description),
            this.item.getLocalizedName(), "Item Id", this.itemId);
      }
    }
  };
  private View.OnClickListener phoneClickListener = v -> {
    // Hosts that are not a MessageListener ignore the click.
    if (getActivity() instanceof MessageListener) {
      ((MessageListener) getActivity()).showMessage(this.itemId);
    }
  };
  private final View.OnClickListener reviewsClickListener = (v) -> {
    // Any host that is not an ItemEventListener only produces an error log.
    if (getActivity() instanceof ItemEventListener) {
      ((ItemEventListener) getActivity()).onItemChosen(this.item);
    } else {
      LOG.error("getActivity() is not instance of {}", ItemEventListener.class.getSimpleName());
    }
  };

  /**
   * The table is inflated on the first click, and every click then flips its visibility. The same
   * listener is also set on the table itself, so tapping the open table closes it.
   */
  private View.OnClickListener workingTimeClickListener = (v) -> {
    if (this.workingTimeTable == null) {
      inflateWorkingTimeTable();
    }
    toggleWorkingTime();
  };

  private final View.OnClickListener servicesClickListener = (v) -> {
    // Flips the expanded state and syncs the arrow, the reduced mode of the first group and the
    // extra-groups panel. The panel is shown only when there is more than one group.
    this.servicesExpanded = !this.servicesExpanded;
    boolean showExtraServices = this.servicesExpanded && this.propertyData.getGroups().size() > 1;
    this.extraServicesView.setVisibility(showExtraServices ? View.VISIBLE : View.GONE);
    this.servicesExpandIcon.setImageResource(this.servicesExpanded ?
        R.drawable.ic_arrow_drop_up_black_24dp :
        R.drawable.ic_arrow_drop_down_black_24dp);
    this.mainServiceGroupLayout.setReduced(!this.servicesExpanded);
    if (this.servicesExpanded) {
      // Extra group blocks are built the first time the panel expands and reused on later
      // expansions.
      if (this.extraServicesContainer.getChildCount() == 0) {
        addExtraServiceGroups();
      }
      // The scroll is posted 300 ms later so the newly shown panel has been laid out and getTop
      // returns its real position; the null check covers a view destroyed in the meantime.
      this.scrollView.postDelayed(new Runnable() {
        @Override
        public void run() {
          LOG.trace("Attempting to scroll services");
          if (extraServicesView != null) {
            scrollView.smoothScrollTo(0, extraServicesView.getTop());
          }
        }
      }, 300);
    }
  };
  /**
   * Receives the line count measured by the main service group; icon updates are skipped while the
   * services block is not inflated.
   */
  private IndexChangeListener contentLinesListener = i -> {
    if (this.servicesContainer != null) {
      updateExpandIcon(i);
    }
  };
  private AutoResizeTextView titleView;
  private ProgressBarLine progressBar;
  ObservableScrollView scrollView;
  private LinearLayout contentLayout;
  private LinearLayout infoBundleLayout;
  private TextView addressView;
  private TextView phoneView;
  private ViewGroup extraInfoContainer;
  private TextView workingTimeView;
  /**
   * Parsed from the item's working_time string in showItem and shared by the summary text and the
   * per-day table.
   */
  private List<WorkingTime> workingTimes;
  TableLayout workingTimeTable;
  private ViewGroup descriptionContainer;
  private TextView descriptionView;
  private TextView descriptionMoreView;
  LinearLayout servicesContainer;
  private FrameLayout serviceGroupFrame;
  ServiceGroupLayout mainServiceGroupLayout;
  ImageView servicesExpandIcon;
  LinearLayout extraServicesContainer;
  private LinearLayout connectionsContainer;
  private ViewGroup reviewsContainer;
  private ScrollListener scrollListener = this::onScrollChanged;
  private TextView reviewsCount;
  private TextView distanceView;
  private Location userLocation;
  /**
   * Whether every service group is shown. onDestroyView does not reset it, so a rebuilt services
   * block reopens in the same state.
   */
  boolean servicesExpanded = false;
  private boolean showStarButton = true;
  private boolean showConnections;
  private boolean favourite;
  /**
   * Item on screen; null until the database read finishes, and set back to null when the id is not
   * found.
   */
  ItemObject item;
  String itemId;
  /**
   * Service groups and formatted property values built off the UI thread; null when the item has
   * no property values.
   */
  ObjectDetailsData propertyData;
  private boolean showReviews;
  /**
   * This flag and the next two make the screen, working-time and description analytics events fire
   * once per fragment instance.
   */
  private boolean analyticsUnitTracked;
  private boolean workingTimeTracked;
  boolean descriptionTracked;
  /**
   * Set when a refresh could not run because the fragment was stopped or not resumed; onResume
   * consumes it.
   */
  private boolean needsRefresh;
  /**
   * Start of the current resumed period, used for the timing event sent in onPause.
   */
  private long openedAt;
  View extraServicesView;
  /**
   * Remembers a failed network fetch so later showItem calls do not start another one.
   */
  private boolean detailsFetchFailed;
  /**
   * True while a details fetch runs; refreshProgressBar shows the bar from it.
   */
  private boolean loading;

  /**
   * The id goes into the argument bundle under the same key onCreate reads, so the framework
   * restores it when it recreates the fragment.
   */
  public static UnitDetailsPageFragment newInstance(String itemId) {
    Bundle bundle = new Bundle();
    bundle.putString("extra_item_id", itemId);
    UnitDetailsPageFragment fragment = new UnitDetailsPageFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    itemId = getArguments().getString("extra_item_id");
    // Loading starts before any view exists. Results that arrive early only set needsRefresh, and
    // onResume draws them.
    loadItem();
  }

  private void loadItem() {
    String itemId = this.itemId;
    // Each call starts a new thread that reads the item again; this happens on creation and after
    // each successful details fetch.
    new UnitDetailsLoadTask(this, itemId).start();
  }


  /**
   * Property values whose property resolves and whose formatted string is not null are grouped
   * under their group, and each group is refreshed from the database when first seen. Returns null
   * when the item has no property values, and data with an empty group list when every value was
   * skipped.
   */
  private ObjectDetailsData buildPropertyData(DatabaseHelper databaseHelper, ItemObject item) {
    boolean hasPropertyValues = item.pvalues != null && !item.pvalues.isEmpty();
    if (hasPropertyValues) {
      // Resolves the property references of all values before the loop reads
      // propertyValue.property.
      databaseHelper.getPropertyValueDao().loadServiceProperties(item.pvalues);
      Dao<ServiceGroupObject, Long> groupDao = databaseHelper.getServiceGroupDao();
      HashMap<ServiceGroupObject, List<ServicePropertyObject>> groupMap = new HashMap<>();
      HashMap<ServicePropertyObject, String> propertyStrings = new HashMap<>();
      for (PropertyValue propertyValue : item.pvalues) {
        ServicePropertyObject property = propertyValue.property;
        if (property == null) {
          LOG.warn("Skipping property as it is either deleted, or not found in database: {}", propertyValue.id);
          continue;
        }
        String string = PropertyFormatter.formatProperty(property, propertyValue);
        // A null formatted string drops the property from both maps, so it is neither listed nor
        // counted for its group.
        if (string != null) {
          propertyStrings.put(property, string);
        } else {
          continue;
        }
        // The lookup relies on the group's equals and hashCode, so properties sharing a group end
        // up in one list.
        if (!groupMap.containsKey(property.group)) {
          try {
            groupDao.refresh(property.group);
          } catch (SQLException e) {
            LogUtils.logError(LOG, e);
            continue;
          }
          List<ServicePropertyObject> list = new ArrayList<>();
          list.add(property);
          groupMap.put(property.group, list);
        } else {
          List<ServicePropertyObject> list = groupMap.get(property.group);
          list.add(property);
        }
      }

      // Sort groups
      ArrayList<ServiceGroupObject> groups = new ArrayList<>();
      groups.addAll(groupMap.keySet());
      // Order comes from the group's natural ordering. Index 0 becomes the always-visible main
      // group, and the remaining indices are the extra groups.
      Collections.sort(groups);

      return new ObjectDetailsData(groupMap, propertyStrings, groups);
    }

    return null;
  }

  /**
   * Receives load results on the UI thread. For a null item (id not found), workingTimes keeps its
   * previous value and no refresh runs.
   */
  void showItem(ItemObject item, boolean favourite, ObjectDetailsData propertyData, boolean showConnections) {
    this.item = item;
    this.favourite = favourite;
    this.propertyData = propertyData;
    this.showConnections = showConnections;
    if (this.item != null) {
      workingTimes = OpeningHoursFormatter.parseWorkingTimes(this.item.working_time);
    }
    // A fetch starts when the item is null, not fetched, or has no category, unless an earlier
    // fetch failed. For example, an item with fetched true but category null still triggers a
    // fetch.
    if (!(item != null && item.fetched && item.category != null) && !detailsFetchFailed) {
      fetchDetails();
    }
    if (this.item != null) {
      refreshIfVisible();
    }
  }

  private void fetchDetails() {
    // loading is set before the task starts so the next refreshProgressBar shows the bar.
    loading = true;
    new ItemDetailsTask(this::onDetailsFetched).execute(itemId);
  }

  /**
   * Callback of the details task. Success re-reads the item from the database, which leads to
   * another showItem call with the stored data. Failure hides the progress bar and shows the
   * overlay.
   */
  void onDetailsFetched(boolean success) {
    String message = success ? "Fetched details" : "Details NOT fetched";
    LOG.info(message);
    loading = false;
    detailsFetchFailed = !success;    // if task failed, don't refetch again after refresh
    if (success) {
      loadItem();
    } else {
      refreshProgressBar();
      showOverlay();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fr_unit_details, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Only views that always exist are looked up here; the other sections sit in stubs inflated by
    // the refresh methods.
    titleView = (AutoResizeTextView) view.findViewById(R.id.title);
    progressBar = (ProgressBarLine) view.findViewById(R.id.progress_bar);
    scrollView = (ObservableScrollView) view.findViewById(R.id.scroll_view);
    contentLayout = (LinearLayout) scrollView.findViewById(R.id.content_layout);
    reviewsContainer = (ViewGroup) contentLayout.findViewById(R.id.reviews_container);
    reviewsCount = (TextView) reviewsContainer.findViewById(R.id.reviews_count);
    reviewsContainer.setOnClickListener(reviewsClickListener);
    titleView.setMinTextSize(getActivity().getResources().getDimension(R.dimen.unit_title_text_size_small));
    titleView.setMaxTextSize(getActivity().getResources().getDimension(R.dimen.unit_title_text_size_large));
    // Scroll changes drive the gallery parallax in onScrollChanged.
    scrollView.setScrollViewListener(scrollListener);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The stub-based views belong to the destroyed hierarchy. Clearing them makes the refresh
    // methods inflate the stubs of the next view instead of writing to detached views.
    infoBundleLayout = null; // to force recreating
    addressView = null;
    phoneView = null;
    extraInfoContainer = null;
    workingTimeView = null;
    workingTimeTable = null;
    descriptionContainer = null;
    descriptionView = null;
    descriptionMoreView = null;
    servicesContainer = null;
    serviceGroupFrame = null;
    mainServiceGroupLayout = null;
    servicesExpandIcon = null;
    extraServicesView = null;
    extraServicesContainer = null;
    connectionsContainer = null;
  }

  @Override
  protected Collection<MediaUnit> getMediaUnits() {
    // Expects item to be loaded.
    return item.mediaunits;
  }

  @Override
  public void onStop() {
    super.onStop();
    // Any stop marks the screen as stale, so the next resume redraws it.
    needsRefresh = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (needsRefresh) {
      // The redraw comes before registering, and unregistering happens in onPause, so bus events
      // reach this fragment only while it is resumed.
      refreshScreen();
    }
    EventBus.getDefault().register(this);
    openedAt = System.currentTimeMillis();
  }

  @Override
  public void onPause() {
    super.onPause();
    EventBus.getDefault().unregister(this);
    if (item != null) {
      // Sends how long the page stayed resumed, measured from openedAt set in onResume.
      Analytics.logTiming(getString(R.string.ga_timing_details),
          System.currentTimeMillis() - openedAt, "Unit details",
          item.getLocalizedName(), "Discount Id", itemId);
    }
  }

  void refreshIfVisible() {
    // Draws at once only when attached and resumed; otherwise the work is deferred to onResume
    // through needsRefresh.
    if (isAdded() && isResumed()) {
      refreshScreen();
    } else {
      needsRefresh = true;
    }
  }

  /**
   * Rebuilds every section for the current item. The order matters: the info bundle, description
   * and services must exist before applyViewTypeCustomizations changes or hides them, and that
   * step sets showReviews before refreshReviews reads it.
   */
  private void refreshScreen() {
    if (item != null) {
      needsRefresh = false;
      LOG.trace("refreshScreen for item {}", itemId);
      if (!analyticsUnitTracked) {
        analyticsUnitTracked = true;
        Analytics.logScreen("UNIT: " + item.getLocalizedName());
      }

      TimingLogger timingLogger = new TimingLogger("UnitDetails", "refreshScreen");
      // Layout transitions stay off during the rebuild so the many visibility changes are not
      // animated one by one; they are restored at the end.
      disableContentAnimations();
      timingLogger.addSplit("disableContentAnimations");
      refreshProgressBar();
      timingLogger.addSplit("refreshProgressBar");
      titleView.setText(item.getLocalizedName());
      refreshInfoBundle();
      timingLogger.addSplit("refreshInfoBundle");
      refreshDescription();
      timingLogger.addSplit("refreshDescription");
      refreshConnections();
      timingLogger.addSplit("refreshConnections");
      refreshServices();
      timingLogger.addSplit("refreshServices");
      showGallery();
      timingLogger.addSplit("refreshPhotos");
      applyViewTypeCustomizations();
      timingLogger.addSplit("doViewTypeCustomizations");
      refreshReviews();
      timingLogger.addSplit("refreshReviews");
      refreshStarButton();
      enableContentAnimations();
      timingLogger.dumpToLog();

      EventBus.getDefault().post(new ObjectDetailsPlaceholder());
    }
  }

  private void disableContentAnimations() {
    // On API levels below 16 neither this nor enableContentAnimations touches the layout
    // transition.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      contentLayout.setLayoutTransition(null);
    }
  }

  private void enableContentAnimations() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      contentLayout.setLayoutTransition(new LayoutTransition());
    }
  }

  private void refreshProgressBar() {
    // The null check covers calls that come before onViewCreated has run.
    if (progressBar != null) {
      progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * On first use, inflates the info bundle, looks up its views and wires the phone click; later
   * calls only update the content. Without a view it returns before touching anything.
   */
  private void refreshInfoBundle() {
    TimingLogger timingLogger = new TimingLogger("UnitDetails", "refreshInfoBundle");
    if (infoBundleLayout == null) {
      View view = getView();
      if (view == null) {
        return;
      }
      ViewStub stub = (ViewStub) view.findViewById(R.id.info_bundle_stub);
      infoBundleLayout = (LinearLayout) stub.inflate();
      timingLogger.addSplit("inflate");
      addressView = (TextView) infoBundleLayout.findViewById(R.id.address);
      phoneView = (TextView) infoBundleLayout.findViewById(R.id.phone);
      extraInfoContainer = (ViewGroup) infoBundleLayout.findViewById(R.id.extra_info_container);
      workingTimeView = (TextView) infoBundleLayout.findViewById(R.id.working_time);
      distanceView = (TextView) infoBundleLayout.findViewById(R.id.distance);
      timingLogger.addSplit("find views");
      phoneView.setOnClickListener(phoneClickListener);
    }

    String addressString = buildAddressText();
    boolean hasAddress = !addressString.isEmpty();
    boolean hasCoordinates = hasCoordinates();
    // The address row is hidden only when there is neither text nor coordinates. With coordinates
    // but no text, a generic label is shown so the row can still open the map.
    if (!hasAddress && !hasCoordinates) {
      addressView.setVisibility(View.GONE);
    } else {
      addressView.setVisibility(View.VISIBLE);
      if (addressString.isEmpty()) {
        addressString = getString(R.string.main_selected);
      }
      addressView.setText(addressString);
      addressView.setOnClickListener(addressClickListener);
    }
    timingLogger.addSplit("address");
    refreshDistance();
    refreshWorkingTime();
    timingLogger.addSplit("refreshWorkingTime");
    timingLogger.dumpToLog();
  }

  private boolean hasCoordinates() {
    return item.latitude != null && item.longitude != null;
  }

  /**
   * Joins city and address with ", " only when both exist. City A with address B gives "A, B",
   * city only gives "A", address only gives "B", and neither gives an empty string.
   */
  private String buildAddressText() {
    String result;
    boolean hasAddress = !TextUtils.isEmpty(item.getLocalizedAddress());
    result = "";
    if (item.city != null) {
      result = result + item.city.name.getLocalizedString();
      if (hasAddress) {
        result = result + ", ";
      }
    }
    if (hasAddress) {
      result = result + item.getLocalizedAddress();
    }
    return result;
  }

  /**
   * Called by the event bus on the main thread with the latest user location; the distance is
   * redrawn only once an item is loaded.
   */
  public void onEventMainThread(LocationHolder event) {
    userLocation = event.getLocation();
    if (item != null) {
      refreshDistance();
    }
  }

  /**
   * Below 1000 m it shows whole meters, otherwise kilometers with two decimals, each followed by
   * its unit string. For example, 950.7 m becomes "950" with the m unit, and 2500 m becomes "2.50"
   * with the km unit. Without a user location or item coordinates it shows "?".
   */
  private void refreshDistance() {
    LOG.trace("Refreshing distance");
    String distance = null;
    String unit = null;
    Double latitude = item.latitude;
    Double longitude = item.longitude;
    if (userLocation != null && latitude != null && longitude != null) {
      float[] result = new float[1];
      Location.distanceBetween(userLocation.getLatitude(), userLocation.getLongitude(),
          latitude, longitude, result);
      float distanceMeters = result[0];
      if (distanceMeters < 1000) {
        distance = String.valueOf((int) distanceMeters);
        unit = getActivity().getString(R.string.m);
      } else {
        distance = String.format(Locale.getDefault(), "%.2f", distanceMeters / 1000);
        unit = getActivity().getString(R.string.km);
      }
    }
    if (distance != null) {
      distanceView.setText(String.format("%s %s", distance, unit));
    } else {
      distanceView.setText("?");
    }
  }

  private void refreshWorkingTime() {
    String text = OpeningHoursFormatter.formatWorkingTimes(getActivity(), workingTimes);
    workingTimeView.setText(text);

    // The dropdown arrow and the click handler are attached only when at least one interval has a
    // duration; otherwise the row is plain text.
    boolean invisible = workingTimes == null || workingTimes.isEmpty() || OpeningHoursFormatter.countIntervalsWithDuration(workingTimes) == 0;
    int arrowDrawable = invisible ? 0 : R.drawable.ic_arrow_drop_down_black_24dp;
    workingTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_black_24dp,
        0, arrowDrawable, 0);
    workingTimeView.setOnClickListener(invisible ? null : workingTimeClickListener);
  }

  /**
   * Requires workingTimeTable to be inflated. Opening the table also logs its analytics event
   * once.
   */
  final void toggleWorkingTime() {
    if (workingTimeTable.getVisibility() == View.VISIBLE) {
      workingTimeTable.setVisibility(View.GONE);
      workingTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_black_24dp,
          0, R.drawable.ic_arrow_drop_down_black_24dp, 0);
    } else {
      workingTimeTable.setVisibility(View.VISIBLE);
      workingTimeView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_alarm_black_24dp,
          0, R.drawable.ic_arrow_drop_up_black_24dp, 0);
      if (!workingTimeTracked) {
        workingTimeTracked = true;
        Analytics.logEventWithParams(AnalyticsCategory.CATALOG, getString(R.string.ga_event_item_working_time),
            item.getLocalizedName(), "Item Id", itemId);
      }
    }
  }

  /**
   * Builds one row per day, from Monday (1) to Sunday (7), and uses the highlighted row layout for
   * today. If there is no view, the table stays null.
   */
  final void inflateWorkingTimeTable() {
    View view = getView();
    if (view != null) {
      ViewStub stub = (ViewStub) view.findViewById(R.id.working_time_table);
      workingTimeTable = (TableLayout) stub.inflate();
      workingTimeTable.setOnClickListener(workingTimeClickListener);
      // Converts Calendar's Sunday-first numbering (Sunday 1 to Saturday 7) to Monday-first:
      // Monday 2 gives (2+5)%7+1 = 1, Sunday 1 gives 6%7+1 = 7, and Saturday 7 gives 12%7+1 = 6.
      int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
      for (int i = 1; i <= 7; i++) {
        String text = OpeningHoursFormatter.formatDay(getActivity(), i, workingTimes);
        int resource = today == i ? R.layout.unit_table_row_day_today : R.layout.unit_table_row_day;
        // Rows are inflated without a parent and attached to the table a few lines below.
        TableRow tr = (TableRow) inflater.inflate(resource, null);
        ((TextView)tr.findViewById(R.id.day_name)).setText(dayNameIds[i-1]);
        ((TextView)tr.findViewById(R.id.day_working_time)).setText(Html.fromHtml(text));
        workingTimeTable.addView(tr);
      }
    }
  }

  private void refreshDescription() {
    String description;
    boolean descriptionAvailable;

    // Prefer the content, fall back to the preview
    if (!TextUtils.isEmpty(item.getLocalizedContent())) {
      description = item.getLocalizedContent();
      descriptionAvailable = true;
    } else if (!TextUtils.isEmpty(item.getLocalizedPreview())) {
      description = item.getLocalizedPreview();
      descriptionAvailable = true;
    } else {
      description = null;
      descriptionAvailable = false;
    }

    // The container is inflated only when text exists. If it was never inflated, descriptionView
    // stays null and nothing is shown; once it exists, it is hidden rather than removed when the
    // text disappears.
    if (descriptionContainer == null) {
      if (descriptionAvailable) { // If not available, don't inflate
        View view = getView();
        if (view == null) {
          return;
        }
        ViewStub stub = (ViewStub) view.findViewById(R.id.details_stub);
        descriptionContainer = (ViewGroup) stub.inflate();
        descriptionContainer.setOnClickListener(descriptionClickListener);
        descriptionView = (TextView) descriptionContainer.findViewById(R.id.description);
        descriptionMoreView = (TextView) descriptionContainer.findViewById(R.id.more);
      }
    } else {
      descriptionContainer.setVisibility(descriptionAvailable ? View.VISIBLE : View.GONE);
    }
    if (descriptionView != null) { // Just set the text
      descriptionView.setText(description);
    }
  }

  private void addConnectionsHeader() {
    // The header is added as the first child of the connections list and opens the item through an
    // ItemChooser host.
    View header = createConnectionView(connectionsContainer, null, getResources().getColor(R.color.tour_primary),
        null, null, null, getString(R.string.connections_see_all), null);
    header.setOnClickListener(this::openItemInMain);
    connectionsContainer.addView(header, createItemLayoutParams());
  }

  void openItemInMain(View v) {
    if (getActivity() instanceof ItemChooser) {
      ((ItemChooser) getActivity()).onItemChosen2(item);
    }
  }

  private void refreshReviews() {
    // In landscape-only mode the reviews row is left as it is. Otherwise it follows showReviews,
    // and a zero count uses INVISIBLE so the row keeps its layout.
    if (!CatalogApplication.isLandscapeOnly()) {
      reviewsContainer.setVisibility(showReviews ? View.VISIBLE : View.GONE);
      if (showReviews) {
        int reviewscount = item.reviewscount;
        if (reviewscount > 0) {
          reviewsCount.setText(String.valueOf(reviewscount));
          reviewsCount.setVisibility(View.VISIBLE);
        } else {
          reviewsCount.setVisibility(View.INVISIBLE);
        }
      }
    }
  }

  /**
   * Inflates the services and extra-services stubs once per view hierarchy, then builds a new main
   * group block from group 0 on each call. The whole section is hidden when there is no property
   * data or no group.
   */
  @SuppressLint("WrongViewCast")
  private void refreshServices() {
    boolean hasServices = propertyData != null && !propertyData.getGroups().isEmpty();
    if (hasServices) {
      View view = getView();
      if (view == null) {
        return;
      }

      if (servicesContainer == null) {
        ViewStub stub = (ViewStub) view.findViewById(R.id.services_stub);
        servicesContainer = (LinearLayout) stub.inflate();
        serviceGroupFrame = (FrameLayout) servicesContainer.findViewById(R.id.service_group_frame);
        servicesExpandIcon = (ImageView) servicesContainer.findViewById(R.id.service_expand_icon);
      }
      if (extraServicesView == null) {
        ViewStub stub = (ViewStub) view.findViewById(R.id.extra_services_stub);
        extraServicesView = stub.inflate();
        extraServicesContainer = (LinearLayout) extraServicesView.findViewById(R.id.extra_services_container);
      }
      servicesContainer.setVisibility(View.VISIBLE);
      extraServicesView.setVisibility(servicesExpanded ? View.VISIBLE : View.GONE);
      servicesExpandIcon.setImageResource(servicesExpanded ?
          R.drawable.ic_arrow_drop_up_black_24dp :
          R.drawable.ic_arrow_drop_down_black_24dp);
      mainServiceGroupLayout = (ServiceGroupLayout) inflater.inflate(R.layout.service_group_layout,
          serviceGroupFrame, false);
      mainServiceGroupLayout.setReduced(!servicesExpanded);
      mainServiceGroupLayout.setServiceGroup(propertyData.getGroups().get(0));
      mainServiceGroupLayout.setServicesMap(propertyData.getGroupProperties());
      mainServiceGroupLayout.setPropertyValuesMap(propertyData.getPropertyStrings());
      mainServiceGroupLayout.setOnContentLinesCountedListener(
          contentLinesListener);
      // Each refresh replaces the block that the last one added.
      serviceGroupFrame.removeAllViews();
      serviceGroupFrame.addView(mainServiceGroupLayout);

      // Show expand icon only if it makes sense: more than 1 group or more than 2 lines
      updateExpandIcon(1);

      // Recreates the extra groups when the state is still expanded after the view was rebuilt.
      if (servicesExpanded && extraServicesContainer.getChildCount() == 0) {
        addExtraServiceGroups();
      }
    } else {
      if (servicesContainer != null) {
        servicesContainer.setVisibility(View.GONE);
      }
      if (extraServicesView != null) {
        extraServicesView.setVisibility(View.GONE);
      }
    }
  }

  /**
   * The icon shows when there is more than one group or the main group spans more than two lines.
   * A single group with 3 lines shows it; a single group with 2 lines hides it. The click listener
   * is only ever attached here, never removed.
   */
  private void updateExpandIcon(int index) {
    // Show expand icon only if it makes sense: more than 1 group or more than 2 lines
    if (propertyData.getGroups().size() > 1 || index > 2) {
      servicesExpandIcon.setVisibility(View.VISIBLE);
      servicesContainer.setOnClickListener(servicesClickListener);
    } else {
      servicesExpandIcon.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Adds a block for each group after the first. Blocks from the third group on get a top margin
   * of the default padding, so the first extra block sits flush.
   */
  protected void addExtraServiceGroups() {
    extraServicesContainer.removeAllViews();
    int padding = getResources().getDimensionPixelOffset(R.dimen.unit_default_padding);
    for (int i = 1; i < propertyData.getGroups().size(); i++) {
      ServiceGroupObject group = propertyData.getGroups().get(i);
      ServiceGroupLayout layout = (ServiceGroupLayout) inflater.inflate(R.layout.service_group_layout,
          extraServicesContainer, false);
      layout.setServiceGroup(group);
      layout.setServicesMap(propertyData.getGroupProperties());
      layout.setPropertyValuesMap(propertyData.getPropertyStrings());
      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      if (i > 1) {
        layoutParams.setMargins(0, padding, 0, 0);
      }
      extraServicesContainer.addView(layout, layoutParams);
    }
  }

  /**
   * Counts displayable connections and rebuilds the list from scratch on each call. The container
   * appears when there is at least one such connection or the item has events today, in which case
   * the header comes first.
   */
  private void refreshConnections() {
    Collection<ObjectConnectionXRef> connections = item.connectionXRefs;
    int connectionsCount = 0;
    if (connections != null) {
      for (ObjectConnectionXRef conn : connections) {
        connectionsCount += isConnectionDisplayable(conn.connection) ? 1 : 0;
      }
    }
    boolean hasConnections = connectionsCount > 0;
    if (hasConnections || showConnections) {
      if (connectionsContainer == null) {
        View view = getView();
        if (view == null) {
          return;
        }
        ViewStub stub = (ViewStub) view.findViewById(R.id.connections_stub);
        connectionsContainer = (LinearLayout) stub.inflate();
      }
      connectionsContainer.setVisibility(View.VISIBLE);
      connectionsContainer.removeAllViews();
      if (showConnections) {
        addConnectionsHeader();
      }
      if (hasConnections) {
        addConnectionViews(connectionsContainer, connections);
      }
    } else {
      if (connectionsContainer != null) {
        connectionsContainer.setVisibility(View.GONE);
      }
    }
  }


  /**
   * Picks the description line limit and reviews visibility from the category's view type, using
   * CATALOG when there is no category. Landscape-only mode keeps 12 lines for non-article types;
   * ARTICLES and SOS get unlimited lines and a read-only look, and any other view type throws.
   */
  private void applyViewTypeCustomizations() {
    int maxDescriptionLines = 12;
    showReviews = false;
    if (item.category == null) {
      LOG.trace("No category for item {}", item.id);
    }
    ViewType viewType = item.category != null ? item.category.viewtype : ViewType.CATALOG;
    switch (viewType) {
      case TRAVEL_GUIDE:
      case CATALOG:
      case BUSINESS_CATALOG:
        maxDescriptionLines = CatalogApplication.isLandscapeOnly() ? 12 : 3;
        showReviews = true;
        break;
      case SIGHTSEEING:
        maxDescriptionLines = CatalogApplication.isLandscapeOnly() ? 12 : 5;
        showReviews = true;
        break;
      case GUIDED_TOURS:
        maxDescriptionLines = CatalogApplication.isLandscapeOnly() ? 12 : 9;
        showReviews = true;
        Resources res = getResources();
        if (addressView != null) {
          // Guided tours replace the address and phone texts with fixed tour strings, hide the
          // extra info, and keep the click listeners already set.
          addressView.setText(res.getString(R.string.tour_address));
        }
        if (phoneView != null) {
          phoneView.setText(res.getString(R.string.tour_phone));
        }
        if (extraInfoContainer != null) {
          extraInfoContainer.setVisibility(View.GONE);
        }
        break;

      case ARTICLES:
      case SOS:
        maxDescriptionLines = Integer.MAX_VALUE;
        if (infoBundleLayout != null) {
          infoBundleLayout.setVisibility(View.GONE);
        }
        if (servicesContainer != null) {
          servicesContainer.setVisibility(View.GONE);
        }
        // For these types the info bundle and services are hidden, and the description loses its
        // click handler and "more" label.
        if (descriptionContainer != null) {
          descriptionMoreView.setVisibility(View.GONE);
          descriptionContainer.setOnClickListener(null);
          descriptionContainer.setClickable(false);
          descriptionView.setTextColor(getResources().getColor(R.color.article_text_color));
        }
        break;
      default:
        throw new RuntimeException(String.format("Viewtype %s is not supported in object details", viewType));
    }

    if (descriptionView != null) {
      descriptionView.setMaxLines(maxDescriptionLines);
    }
    // Runs after the type is known because the text size depends on whether it is article-like.
    updateDescriptionTextSize();
  }

  void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
    // Moves the gallery at half the scroll speed. Integer division applies, so y = 101 moves it by
    // 50.
    if (galleryContainer != null) {
      galleryContainer.setTranslationY(y / 2);
    }
  }

  // region FavouritesButton

  @Override
  public void toggleFavourite() {
    // The flag is flipped and stored only for a loaded item; the star state and an analytics event
    // follow.
    if (item != null) {
      favourite = !favourite;
      DatabaseHelper helper = DatabaseManager.getInstance().getDatabaseHelper();
      helper.getFavouriteStatusDao().setItemFavourite(item, favourite);
      refreshStarButton();
      Analytics.logEventWithParams(AnalyticsCategory.CATALOG, getString(favourite ?
              R.string.ga_event_item_favorited : R.string.ga_event_item_unfavorited),
          item.getLocalizedName(), "Item Id", itemId);
    }
  }

  @Override
  public void refreshStarButton() {
    LOG.info("Refreshing starred button state for item: {}", itemId);
    // The star state is published as an event carrying this fragment, the visibility flag and the
    // favourite flag.
    EventBus.getDefault().post(new FavoriteChangedEvent(this, showStarButton, favourite));
  }

  /**
   * Re-applies the description text size whenever an ObjectDetailsStub event arrives on the main
   * thread.
   */
  public void onEventMainThread(ObjectDetailsStub event) {
    updateDescriptionTextSize();
  }

  /**
   * Article types use the saved preference: 0 and 2 pick their own sizes, while 1 and any other
   * value use the middle size. Other types use the fixed unit size. The size is set in pixels
   * because getDimension already returns pixels.
   */
  protected void updateDescriptionTextSize() {
    if (descriptionView != null) {
      int resourceId;
      if (isArticleType()) {
        switch (AppPreferences.getArticleFontSize()) {
          case 0: resourceId = R.dimen.article_font_0; break;
          case 2: resourceId = R.dimen.article_font_2; break;
          case 1:
          default:resourceId = R.dimen.article_font_1; break;
        }
      } else {
        resourceId = R.dimen.unit_font_size;
      }
      descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
          getResources().getDimension(resourceId));
    }
  }

  private boolean isArticleType() {
    ViewType viewType;
    // True only for a loaded item whose category view type is ARTICLES or SOS.
    return (item != null && item.category != null &&
        ((viewType = item.category.viewtype) == ViewType.ARTICLES || viewType == ViewType.SOS));
  }

  @Override
  public void clearMenu(Toolbar toolbar) {
    super.clearMenu(toolbar);
    toolbar.inflateMenu(R.menu.menu_details);

    Menu menu = toolbar.getMenu();
    MenuItem item = menu.findItem(R.id.action_details_swipe);
    // The swipe action is visible only for article types.
    item.setVisible(isArticleType());
    toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);
  }

  boolean onMenuItemSelected(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case R.id.action_details_swipe:
        switchViewMode();
        break;
    }
    // Returns true for every item, so menu entries other than swipe are consumed without any
    // action.
    return true;
  }
  //endregion

  /**
   * Loads the item and its related data from the database off the UI thread.
   */
  private static class UnitDetailsLoadTask extends Thread {
    final UnitDetailsPageFragment owner;
    final String itemId;

    UnitDetailsLoadTask(UnitDetailsPageFragment owner, String itemId) {
      this.owner = owner;
      this.itemId = itemId;
    }

    @Override
    public void run() {
      // The activity is read once when the thread starts. If the fragment is detached by then, the
      // results are dropped and nothing is shown.
      FragmentActivity activity = owner.getActivity();
      DatabaseHelper databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();
      ItemObject item = databaseHelper.getItemDao().getItemObjectById(itemId);
      if (item != null) {
        boolean exists = databaseHelper.getFavouriteStatusDao().isItemFavourite(item);
        ObjectDetailsData propertyData = owner.buildPropertyData(databaseHelper, item);
        // Events are checked against today's date; any event id makes the connections section
        // appear.
        List<String> events = databaseHelper.getShowTimeDao().getEventIdsForPlaceItem(item, org.joda.time.LocalDate.now());
        boolean showConnections = events != null && !events.isEmpty();
        if (activity != null) {
          activity.runOnUiThread(() -> showItem(item, exists, propertyData, showConnections));
        }
      } else if (activity != null) {
        // An unknown id still reaches showItem, with null data, on the UI thread.
        activity.runOnUiThread(this::showNotFound);
      }
    }

    /**
     * Runs on the UI thread and forwards the loaded values to the owning fragment.
     */
    final void showItem(ItemObject item, boolean favourite, ObjectDetailsData propertyData, boolean showConnections) {
      owner.showItem(item, favourite, propertyData, showConnections);
    }

    /**
     * Used when the id is not in the database; showItem then may start a network fetch but does
     * not refresh.
     */
    final void showNotFound() {
      owner.showItem(null, false, null, false);
    }
  }

}
