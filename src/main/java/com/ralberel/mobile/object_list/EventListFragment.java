/*
 * Shows a category's events as a vertical list split into date sections, under a floating header
 * that holds scrollable date tabs, the category title and a horizontal strip of places. The
 * cursor-backed list comes from the superclass. dateHeaderProvider splits it into sections and
 * refills dates, and buildTabs turns dates into one tab per section. Scrolling the list slides the
 * header up until only the tabs remain and selects the tab of the section under them; tapping a
 * tab smooth-scrolls to its section. suppressTabCallback and scrollingToDate stop these two paths
 * from triggering each other, and the places loader is subscribed between onResume/onPause and
 * onStart/onStop.
 */
package com.ralberel.mobile.object_list;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.common.util.SchedulerTransformers;
import com.ralberel.mobile.common.views.CenteredLinearLayoutManager;
import com.ralberel.mobile.common.views.DividerItemDecoration;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.db.model.EventModel;
import com.ralberel.mobile.categories.CatalogObjectType;
import com.ralberel.mobile.categories.CategoryPlacesLoader;
import com.ralberel.mobile.loader.ListLoader;
import com.ralberel.mobile.main.ItemChooser;
import com.ralberel.mobile.main.CategoryCityListener;
import com.ralberel.mobile.object_list.adapter.BaseObjectAdapter;
import com.ralberel.mobile.object_list.adapter.CursorHelper;
import com.ralberel.mobile.object_list.adapter.ItemObjectAdapter;
import com.ralberel.mobile.object_list.adapter.ListController;
import com.ralberel.mobile.object_list.adapter.ListSettings;
import com.ralberel.mobile.theme.EventsTheme;
import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventListFragment extends CatalogObjectListFragment {
    static final Logger logger = LoggerFactory.getLogger(EventListFragment.class);

    /**
     * Packs the category and the parent flag into the fragment arguments; this class never reads
     * EXTRA_HAS_PARENT itself.
     */
    public static EventListFragment newInstance(final CategoryObject category, boolean hasParent) {
        final Bundle args = new Bundle();
        args.putSerializable("EXTRA_CATEGORY", category);
        args.putBoolean("EXTRA_HAS_PARENT", hasParent);
        final EventListFragment eventListFragment = new EventListFragment();
        eventListFragment.setArguments(args);
        return eventListFragment;
    }

    @Override
    protected CatalogObjectType getCatalogObjectType() {
        return CatalogObjectType.EVENT;
    }

    /**
     * Cached inflater
     */
    LayoutInflater inflater;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(getActivity());
        // The pattern for section titles comes from a string resource, so it follows the resource
        // configuration; it must be set before getSectionTitle is first called.
        dateFormatter = org.joda.time.format.DateTimeFormat.forPattern(getString(R.string.locale_language));
        loadSelectedCity();
    }

    /**
     * Creates the data source for the selected category and city.
     */
    private void loadSelectedCity() {
        // The loader asks for today's places sorted by rating. The same instance feeds both the
        // places stream opened in onResume and the update stream opened in onStart.
        dataSource = new CategoryPlacesLoader(category, city, ObjectSortOption.SORT_BY_RATING, true, org.joda.time.LocalDate.now());
    }

    @Override
    protected BaseObjectAdapter createListConfig() {
        // The avatar shape and the expanded state both come from flags in the category's extras
        // JSON.
        final ListSettings adapterSettings = new ListSettings(getActivity(), getViewType(), portraitAvatar());
        adapterSettings.setItemActionListener(getDataProvider());
        adapterSettings.setExpanded(isPreviewShowtime());
        adapterSettings.setSelection(new EventActionHandler(getActivity()));
        return adapterSettings;
    }

    /**
     * Parses the extras JSON again on every call, including each onPlacesUpdated. Null extras, a
     * missing key or unparsable JSON all give false; unparsable JSON is also logged.
     */
    private boolean isPreviewShowtime() {
        if (category.extras != null) {
            final String json = category.extras.getValue();
            try {
                return new JSONObject(json).optBoolean("preview_showtime", false);
            } catch (JSONException e) {
                LogUtils.logError(logger, e);
            }
        }
        return false;
    }

    /**
     * Same lookup as isPreviewShowtime, for the portrait_avatar key.
     */
    private boolean portraitAvatar() {
        if (category.extras != null) {
            final String json = category.extras.getValue();
            try {
                return new JSONObject(json).optBoolean("portrait_avatar", false);
            } catch (JSONException e) {
                LogUtils.logError(logger, e);
            }
        }
        return false;
    }

    private View spacer;

    @Override
    protected void configureList(final ListController controller) {
        // The spacer starts with no height until layoutStickyHeader sets it.
        // updateStickyTranslation recognises it as row 0 by reference, so it must stay the list
        // header.
        spacer = new View(getActivity());

        // Add spacer which will fit below floating header
        controller.setHeader(spacer);
    }

    private FrameLayout headerContainer;
    private LinearLayout stickyHeader;
    private RecyclerView recyclerView;

    @Override
    public void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // Reference container frame layout from view
        headerContainer = (FrameLayout) rootView.findViewById(R.id.header_container);

        // Hidden until places are loaded
        headerContainer.setVisibility(View.INVISIBLE);

        // Sticky header consists of two parts - tabs for dates and category title
        stickyHeader = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.events_places_tab_layout, headerContainer, false);

        // Configure tab layout
        tabLayout = (TabLayout) stickyHeader.findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setOnTabSelectedListener(tabListener);

        // Fill category title
        final String title;
        if (category.linkedname != null) {
            title = category.linkedname.getLocalizedString();
        } else {
            title = null;
        }
        // A null or empty linked name falls back to page_title_events; the chosen title is
        // upper-cased with the default locale before display.
        final String headerTitle = TextUtils.isEmpty(title) ? getString(R.string.page_title_events) : title;

        final Button headerButton = (Button) stickyHeader.findViewById(R.id.header_text_view);
        headerButton.setText(headerTitle.toUpperCase());
        headerButton.setOnClickListener(this::onCityClicked);

        // Configure layout for header, update box size
        stickyHeader.addOnLayoutChangeListener(this::layoutStickyHeader);

        // Add header to corresponding container
        headerContainer.addView(stickyHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // Synchronize header translation with scrolling
        super.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                // Going idle ends a tab-triggered smooth scroll. Until then updateSelectedTab
                // ignores scroll events, so the tab the user tapped is not replaced by the ones
                // passed on the way.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollingToDate = false;
                }
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                updateStickyTranslation();
                updateSelectedTab();
            }
        });

        // Horizontal list of places
        recyclerView = (RecyclerView) rootView.findViewById(R.id.dates_grid_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.enye_divider_events_grid), false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This recycler view is the horizontal places strip, separate from super.recyclerView,
        // which holds the events.
        recyclerView.setHasFixedSize(true);

        adapter = new ItemObjectAdapter(getActivity());
        adapter.setClickListener(this::onItemSelected);

        recyclerView.setAdapter(adapter);
    }

    private ItemObjectAdapter adapter;

    /**
     * Passes the current category and city to the hosting activity. If the activity does not
     * implement CategoryCityListener, the click only logs an error.
     */
    private void onCityClicked(View v) {
        if (getActivity() instanceof CategoryCityListener) {
            ((CategoryCityListener) getActivity()).onCitySelected(category, city);
        } else {
            logger.error("Parent activity does not implement {}", CategoryCityListener.class.toString());
        }
    }

    private TabLayout tabLayout;
    /**
     * Both heights stay 0 until the header is first laid out. Then stickyHeaderHeight - tabHeight
     * is 0, so updateStickyTranslation applies no translation.
     */
    private int stickyHeaderHeight;
    private int tabHeight;

    /**
     * Sizes the spacer to the full header and offsets the main list's layout manager by the tab
     * height, which is the part of the header that stays on screen. The cast requires the
     * superclass to have installed a CenteredLinearLayoutManager.
     */
    void layoutStickyHeader(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        tabHeight = tabLayout.getHeight();
        stickyHeaderHeight = stickyHeader.getHeight();
        spacer.setMinimumHeight(stickyHeaderHeight);
        final CenteredLinearLayoutManager layoutManager = (CenteredLinearLayoutManager) super.recyclerView.getLayoutManager();
        layoutManager.setOffset(tabHeight);
    }

    /**
     * Only hosts that implement ItemChooser get the tapped place; otherwise the tap is ignored.
     */
    void onItemSelected(final ItemObject item) {
        final Activity activity = getActivity();
        if (activity instanceof ItemChooser) {
            ((ItemChooser) activity).onItemChosen2(item);
        }
    }

    @Override
    protected Theme createTheme() {
        return new EventsTheme();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each onResume opens a new subscription, and onPause cancels it. Every list of places it
        // delivers goes to showPlaces after passing through the shared scheduler transformer.
        placesSubscription = dataSource.events()
                .compose(SchedulerTransformers.<List<ItemObject>>getSchedulerTransformer())
                .subscribe(this::showPlaces
        );
    }

    void showPlaces(List<ItemObject> items) {
        adapter.setItems(items);
        // A null or empty result keeps the whole header hidden, tabs included.
        headerContainer.setVisibility(items == null || items.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // placesSubscription is non-null here only because onResume always assigns it before any
        // onPause.
        placesSubscription.unsubscribe();
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            updateSubscription.unsubscribe();
        }
    }

    /**
     * Example with a 300 px header and 100 px tabs: a spacer top of -50 gives a translation of
     * -50. A spacer top of -250, or a spacer that has scrolled away (base 300), is clamped to 200,
     * so the header rises 200 px and only the tabs remain. A positive spacer top clamps to 0.
     */
    final void updateStickyTranslation() {
        final int value = this.stickyHeaderHeight;
        final LinearLayoutManager layout = (LinearLayoutManager) super.recyclerView.getLayoutManager();
        final View spacerView = layout.findViewByPosition(0);
        // While the spacer is attached as row 0, its negated top is how far the list has scrolled
        // into the header. Once it is off screen, findViewByPosition no longer returns it and the
        // full header height is used.
        final int base = spacerView == this.spacer ? -this.spacer.getTop() : value;

        // Limit tab height so it does not get over main header background
        stickyHeader.setTranslationY(-Math.max(0, Math.min(stickyHeaderHeight - tabHeight, base)));
    }

    @Override
    protected boolean supportsSorting() {
        return true;
    }

    @Override
    protected boolean supportsFilter() {
        return true;
    }

    @Override
    protected CursorHelper getCursorHelper() {
        // Supplies the date-section provider defined below, which also keeps dates in step with
        // the cursor.
        return dateHeaderProvider;
    }

    @Override
    protected boolean hasMap() {
        return false;
    }


    @Override
    protected List<ObjectSortOption> getSortOptions() {
        return null;
    }

    @Override
    protected ObjectSortOption getDefaultSortOption() {
        return ObjectSortOption.SORT_BY_DATE;
    }

    @Override
    protected void onDataUpdated() {
    }

    @Override
    protected void setItems(CursorModel cursor) {
        // After the superclass takes the new cursor, the tabs are rebuilt from whatever dates
        // holds at that moment.
        super.setItems(cursor);
        loadPlaces();
    }

    @Override
    public void onStart() {
        super.onStart();
        subscribeToUpdates();
    }

    @Override
    public void onStop() {
        super.onStop();
        // updateSubscription is only created in onStart. Both onPause and onStop cancel it if it
        // is still active.
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            updateSubscription.unsubscribe();
        }
    }

    /**
     * Each result of load goes to onPlacesUpdated. An error is logged by logError and, as usual in
     * RxJava, ends this subscription.
     */
    private void subscribeToUpdates() {
        updateSubscription = dataSource.load()
                .compose(SchedulerTransformers.<Boolean>getSchedulerTransformer())
                .subscribe(this::onPlacesUpdated, EventListFragment::logError);
    }

    void onPlacesUpdated(Boolean updated) {
        logger.trace("Places list updated: {}", updated);
        // The event list is refreshed after a places update only when preview showtime is enabled;
        // the cast requires dataLoader to be a ListLoader.
        if (isPreviewShowtime()) {
            ((ListLoader) dataLoader).refreshList();
        }
    }

    static void logError(Throwable throwable) {
        logger.error("Failed to update places list");
        LogUtils.logError(logger, throwable);
    }

    private rx.Subscription placesSubscription;
    private rx.Subscription updateSubscription;

    private CategoryPlacesLoader dataSource;

    private void loadPlaces() {
        // Wrapping the rebuild keeps the selection changes it causes from reaching tabListener and
        // scrolling the list.
        runSilently(this::buildTabs);
    }

    /**
     * Tab i is created from dates.get(i), so tab indexes match the section indexes that
     * getSectionTitle and scrollToPosition use.
     */
    final void buildTabs() {
        tabLayout.removeAllTabs();
        if (dates != null) {
            final String[] labels = getResources().getStringArray(R.array.event_date_short_weekday_names);
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            final Locale locale = Locale.getDefault();
            View view;
            for (int i = 0; i < dates.size(); i++) {
                final org.joda.time.LocalDate date = dates.get(i);
                view = inflater.inflate(R.layout.date_tab_layout, null);
                TextView dateTextView = (TextView) view.findViewById(R.id.date_text_view);
                TextView monthTextView = (TextView) view.findViewById(R.id.month_text_view);
                TextView weekdayTextView = (TextView) view.findViewById(R.id.weekday_text_view);

                // Days from 6 on are the weekend
                int colorId = date.getDayOfWeek() >= 6 ? R.color.day_weekend : R.color.day_week;

                // Only the view named month_text_view takes the weekday or weekend colour.
                int color = getResources().getColor(colorId);
                monthTextView.setTextColor(color);

                dateTextView.setText(String.valueOf(date.get(org.joda.time.DateTimeFieldType.dayOfMonth())));
                // month_text_view shows the upper-cased weekday name in the default locale.
                // weekday_text_view takes the entry of event_date_short_weekday_names at index
                // month − 1 (March gives index 2), so that array needs at least 12 entries.
                final String month = date.dayOfWeek().getAsText(locale).toUpperCase(locale);
                monthTextView.setText(month);
                weekdayTextView.setText(labels[date.getMonthOfYear() - 1].toLowerCase(locale));

                final TabLayout.Tab tab = tabLayout.newTab().setCustomView(view);
                tabLayout.addTab(tab);

                // Backgrounds alternate by tab index. The colour goes on the custom view's parent,
                // which exists only after addTab has attached the view.
                int backgroundColor = getResources().getColor((i % 2 == 0) ? R.color.background_1 : R.color.background_2);
                ((View) view.getParent()).setBackgroundColor(backgroundColor);
            }

            // Select the tab matching the current scroll position
            updateSelectedTab();
        }
    }

    boolean suppressTabCallback;
    boolean scrollingToDate;

    /**
     * Raises suppressTabCallback for the duration of the runnable, so tabListener ignores any
     * selection made inside it.
     */
    private void runSilently(Runnable runnable) {
        suppressTabCallback = true;
        runnable.run();
        suppressTabCallback = false;
    }

    /**
     * tabPosition indexes getDisplayPositions, which must have an entry for every tab.
     * scrollingToDate stays true until the scroll listener sees the list go idle.
     */
    void scrollToPosition(final int tabPosition) {
        final ListController adapter = (ListController) super.adapter;

        scrollingToDate = true;
        super.recyclerView.smoothScrollToPosition(adapter.getDisplayPositions().get(tabPosition));
    }

    final void updateSelectedTab() {
        // Skips events caused by a tab-triggered scroll, and does nothing before any tabs exist.
        if (scrollingToDate || tabLayout.getTabCount() <= 0) {
            return;
        }

        LinearLayoutManager layout = (LinearLayoutManager) super.recyclerView.getLayoutManager();
        // The row at y = tabHeight is the first one not hidden behind the tab strip.
        View child = super.recyclerView.findChildViewUnder(0, tabHeight);
        if (child == null) {
            // No item found below tabs, just ignore it
            return;
        }

        final int currentPosition = layout.getPosition(child);
        int selectedPosition = tabLayout.getSelectedTabPosition();

        List<Integer> datePositions = ((ListController) super.adapter).getDisplayPositions();
        if (datePositions == null) {
            return;
        }

        // Finds the section whose next start lies past the current row. Example: with starts [0,
        // 5, 12] and row 7, i = 0 fails (5 > 7 is false) and i = 1 holds (12 > 7), so tab 1 is
        // selected. Row 15 fails every check and falls through to the last tab, 2.
        for (int i = 0; i < datePositions.size() - 1; i++) {
            if (datePositions.get(i + 1) > currentPosition) {

                // Select the tab without triggering the scroll callback
                if (selectedPosition != i) {
                    final int tabPosition = i;
                    runSilently(() -> selectTab(tabPosition));
                }
                return;
            }
        }

        // An empty position list gives -1, which the check skips.
        final int lastPosition = datePositions.size() - 1;
        if (lastPosition >= 0 && selectedPosition != lastPosition) {
            runSilently(() -> selectTab(lastPosition));
        }
    }

    /**
     * A tab index past the tab count gives a null tab, which is logged instead of selected.
     */
    private void selectTab(final int tabPosition) {
        final TabLayout.Tab tab = tabLayout.getTabAt(tabPosition);
        if (tab != null) {
            tab.select();
        } else {
            logger.error("Not selecting tab layout, as tab at position {} is null", tabPosition);
        }
    }

    /**
     * Shared by getSectionPositions, which clears and refills it, getSectionTitle and buildTabs;
     * entry i is the date of section i.
     */
    final List<org.joda.time.LocalDate> dates = new ArrayList<org.joda.time.LocalDate>();
    org.joda.time.format.DateTimeFormatter dateFormatter;
    private final CursorHelper dateHeaderProvider = new CursorHelper() {

        @Override
        public List<Integer> getSectionPositions(final CursorModel cursorWrapper) {
            final Cursor dataCursor = cursorWrapper.getCursor();

            final List<Integer> positions = new ArrayList<Integer>();
            dates.clear();

            if (!(cursorWrapper instanceof EventModel)) {
                logger.error("CursorWrapper is not instance of {}", EventModel.class.getSimpleName());
                return null;
            }

            EventModel eventWrapper = (EventModel) cursorWrapper;

            int position = 0;
            if (dataCursor != null && dataCursor.moveToFirst()) {
                org.joda.time.LocalDate previous = null;
                do {
                    // Joda's LocalDate built from milliseconds uses the default time zone, so two
                    // events on the same local day share a section.
                    final org.joda.time.LocalDate time = new org.joda.time.LocalDate(eventWrapper.getStartTime().getTime());

                    if (previous == null || !time.equals(previous)) {

                        // Add position and date to a list
                        positions.add(position);
                        dates.add(time);
                    }
                    position++;
                    previous = time;
                } while (dataCursor.moveToNext());
            }

            return positions;
        }

        @Override
        public String getSectionTitle(final int position) {
            // position is a section index, so it must be below dates.size().
            final org.joda.time.LocalDate date = dates.get(position);
            return date.toString(dateFormatter);
        }

        @Override
        public View createHeaderView(ViewGroup parent) {
            return inflater.inflate(R.layout.cardview_header_date, parent, false);
        }

        @Override
        public Theme getSectionTheme(int datePosition) {
            return null;
        }
    };

    /**
     * Selecting or reselecting a tab scrolls to its section's first row unless the selection came
     * from runSilently; reselecting lets the user jump back to the start of the current section.
     */
    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (!suppressTabCallback) {
                scrollToPosition(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            if (!suppressTabCallback) {
                scrollToPosition(tab.getPosition());
            }
        }
    };
}
