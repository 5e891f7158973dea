/*
 * Shows the event schedule of one place, taken from the fragment arguments, as a list of day
 * groups under a header with the place name, address and a map button, and a scrollable strip of
 * date tabs laid over the list. When data arrives, setItems hands it to the base class and then
 * rebuilds the tabs from the dates list. The section callback fills that list when it is asked for
 * section offsets. Tapping a tab smooth-scrolls to that day's first row, and scrolling the list
 * selects the tab of the day shown just below the tab strip. Two flags stop each direction from
 * triggering the other: programmaticScroll mutes the tab listener while code changes tabs, and
 * suppressTabSync stops scroll-driven tab updates until a tab-driven scroll comes to rest.
 */
package com.ralberel.mobile.object_list;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.categories.EventsPresenter;
import com.ralberel.mobile.categories.SortableDataLoader;
import com.ralberel.mobile.common.util.UserAgent;
import com.ralberel.mobile.common.views.DividerItemDecoration;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dto.BundleRecord;
import com.ralberel.mobile.db.dto.DepartmentRecord;
import com.ralberel.mobile.main.MapController;
import com.ralberel.mobile.main.ObjectDetailsOpener;
import com.ralberel.mobile.main.PickListener;
import com.ralberel.mobile.maps.MapItemInfo;
import com.ralberel.mobile.object_details.ObjectDetailsInput;
import com.ralberel.mobile.object_list.adapter.DayGroupAdapter;
import com.ralberel.mobile.object_list.adapter.ItemAdapterBase;
import com.ralberel.mobile.object_list.adapter.ScheduleEventListener;
import com.ralberel.mobile.object_list.adapter.SectionProvider;
import com.ralberel.mobile.theme.EventsTheme;
import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaceScheduleFragment extends ObjectListFragment<List<DepartmentRecord>> {

    static final Logger log = LoggerFactory.getLogger(PlaceScheduleFragment.class);

    /**
     * The place this screen shows, read from the arguments in onCreate; the title, header and
     * loader all use it.
     */
    private ItemObject item;

    /**
     * Built from R.string.event_date_format in onCreate and used only to render section titles.
     */
    org.joda.time.format.DateTimeFormatter dateFormatter;
    private LayoutInflater inflater;
    private TabLayout tabLayout;
    /**
     * Measured height of the tab strip, used both as the list's top padding and as the y
     * coordinate probed in syncTabToScroll.
     */
    private int headerHeight;
    /**
     * True only while runSilently runs an action; the tab listener ignores selections while it is
     * set.
     */
    boolean programmaticScroll;
    /**
     * Set by scrollToSection and cleared when the list goes idle; while it is set, syncTabToScroll
     * returns without changing the tab.
     */
    boolean suppressTabSync;

    /**
     * One date per section, in list order, so index i is both section i and tab i;
     * getSectionOffsets clears and rebuilds it.
     */
    final List<org.joda.time.LocalDate> dates = new ArrayList<>();

    /**
     * Generate new schedule view with given place
     * @param item instance of place
     * @return new schedule view
     */
    public static PlaceScheduleFragment newInstance(ItemObject item) {
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PLACE_ITEM", item);
        PlaceScheduleFragment result = new PlaceScheduleFragment();
        result.setArguments(args);
        return result;
    }

    /**
     * Turns records into day sections: it returns the row offset where each new day starts and
     * records that day in dates for titles and tabs.
     */
    private SectionProvider sectionCallback = new SectionProvider() {
        @Override
        public List<Integer> getSectionOffsets(List<DepartmentRecord> records) {

            List<Integer> positions = new ArrayList<>();
            dates.clear();

            if (records != null) {
                int position = 0;

                for (DepartmentRecord rec : records) {

                    BundleRecord[] entries = rec.entries;

                    if (entries != null && entries.length != 0) {
                        // Only the first entry of each record decides its day, using that entry's
                        // id as the LocalDate source.
                        org.joda.time.LocalDate date = new org.joda.time.LocalDate(entries[0].id);
                        // Compares only with the last date added, so the first record always opens
                        // a section (equals(null) is false) and only adjacent records merge;
                        // first-entry days Mon, Mon, Tue, Mon give positions [0, 2, 3] and dates
                        // [Mon, Tue, Mon].
                        boolean sameDate = date.equals(dates.isEmpty() ? null : dates.get(dates.size()-1));
                        if (!sameDate) {
                            positions.add(position);
                            dates.add(date);
                        }
                        // Only records with entries advance the position; a record with null or
                        // empty entries is logged and gets no row here.
                        position++;
                    } else {
                        log.error("No dates in list");
                    }
                }
            }
            return positions;
        }

        @Override
        public String getSectionTitle(int i) {
            // Valid only for indexes below the section count from the latest getSectionOffsets
            // call.
            return dates.get(i).toString(dateFormatter);
        }

        @Override
        public Theme getSectionTheme(int position) {
            return null;
        }
    };

    /**
     * Tab taps scroll the list unless code is changing the selection.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (!programmaticScroll) {
                scrollToSection(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            //NOOP
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // Reselecting the current tab scrolls back to the start of its day.
            if (!programmaticScroll) {
                scrollToSection(tab.getPosition());
            }
        }
    };

    private ScheduleEventListener eventClickListener = new ScheduleEventListener() {
        @Override
        public void onEventClick(String id) {
            // Opens details for the single tapped event as an EVENTS item at index 0; nothing
            // happens if the activity is not an ObjectDetailsOpener.
            ObjectDetailsInput obj = new ObjectDetailsInput();
            obj.addItem(id, ViewType.EVENTS);
            FragmentActivity activity = getActivity();
            if (activity instanceof ObjectDetailsOpener) {
                ((ObjectDetailsOpener) activity).openObjectDetails(obj, 0);
            }
        }

        @Override
        public void onScheduleChosen(String id, org.joda.time.LocalTime time, String action) {
            // The event is loaded from the database before the network check. With a network, its
            // localized name goes to the PickListener with the action and the theme; without one,
            // only the error dialog is shown.
            EventObject event = DatabaseManager.getInstance().getDatabaseHelper().getEventDao().getEventObjectById(id);
            FragmentActivity activity = getActivity();
            if (UserAgent.isNetworkAvailable(activity)) {

                if (activity instanceof PickListener) {
                    ((PickListener) activity).onValuesChosen(action, event.getLocalizedName(), getTheme());
                } else {
                    log.error("Activity is not instance of {}", PickListener.class.getSimpleName());
                }
            } else {
                showErrorDialog();
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The place and formatter are set before super.onCreate, so they already exist while the
        // base class runs its onCreate.
        item = (ItemObject) getArguments().getSerializable("EXTRA_PLACE_ITEM");
        dateFormatter = org.joda.time.format.DateTimeFormat.forPattern(getString(R.string.event_date_format));
        inflater = LayoutInflater.from(getActivity());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.style.EventsListTheme;
    }

    @Override
    protected ItemAdapterBase<? extends RecyclerView.ViewHolder, List<DepartmentRecord>> createAdapter() {
        // The adapter asks sectionCallback for day sections and reports taps to
        // eventClickListener; the place header becomes its header view.
        DayGroupAdapter adapter = new DayGroupAdapter(getActivity(), sectionCallback, false, eventClickListener);
        View headerView = createHeaderView();
        adapter.setHeaderView(headerView);

        return adapter;
    }

    @Override
    protected SortableDataLoader<? extends List<DepartmentRecord>> createLoader() {
        // The loader queries this place's events starting from today's date.
        return new EventsPresenter(item, org.joda.time.LocalDate.now());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The tab strip is added on top of the list inside active_content_layer, which is made
        // visible for it.
        FrameLayout navigationContainer = (FrameLayout) view.findViewById(R.id.active_content_layer);
        navigationContainer.setVisibility(View.VISIBLE);
        View tabViewHolder = LayoutInflater.from(getActivity()).inflate(R.layout.item_schedule_tabs, navigationContainer, false);
        tabLayout = (TabLayout) tabViewHolder.findViewById(R.id.schedule_tabs_tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        // Each layout pass of the strip re-measures it, so the list's top padding follows its
        // height.
        tabViewHolder.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                onHeaderLayoutChange(tabViewHolder, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        navigationContainer.addView(tabViewHolder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // An idle list ends any tab-driven scroll, so scroll-driven tab syncing may
                // resume.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    suppressTabSync = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                syncTabToScroll();
            }
        });
    }

    void onHeaderLayoutChange(View headerHolder, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Padding the list top by the strip height keeps the first row from starting under the
        // overlay.
        headerHeight = headerHolder.getHeight();
        recyclerView.setPadding(0, headerHeight, 0, 0);
    }

    @Override
    protected Theme createTheme() {
        return new EventsTheme();
    }

    @Override
    protected void addDivider() {
        // Rows are separated by the schedule_divider drawable.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getResources().getDrawable(R.drawable.schedule_divider), true);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private View createHeaderView() {
        View result = LayoutInflater.from(getActivity()).inflate(R.layout.map_item_bubble, null);
        result.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View mapContent = result.findViewById(R.id.map_item_bubble_content_holder);
        TextView nameTextView = (TextView) mapContent.findViewById(R.id.map_item_bubble_name_tv);
        TextView addressTextView = (TextView) mapContent.findViewById(R.id.map_item_bubble_address_tv);

        ImageView showInMap = (ImageView) result.findViewById(R.id.map_item_bubble_show_in_map);

        nameTextView.setText(item.getLocalizedName());
        addressTextView.setText(item.getLocalizedAddress());

        // The map button is hidden unless both latitude and longitude are set.
        boolean hasMap = item.latitude != null && item.longitude != null;
        showInMap.setVisibility(hasMap ? View.VISIBLE : View.GONE);
        // The map button shows the place on the map; the rest of the bubble opens the place's
        // details.
        showInMap.setOnClickListener(this::showOnMap);
        mapContent.setOnClickListener(this::openDetails);
        return result;
    }

    void showOnMap(View v) {
        // Does nothing if the activity is not a MapController.
        if (getActivity() instanceof MapController) {
            // Built from the place id, coordinates, name, address and category view type, and
            // shown with this fragment's theme.
            MapItemInfo mapItem = new MapItemInfo(item.id, item.latitude, item.longitude,
                    item.getLocalizedName(),
                    item.getLocalizedAddress(), item.category.viewtype);
            ((MapController) getActivity()).showItem(mapItem, getTheme());
        }
    }

    void openDetails(View v) {
        if (getActivity() instanceof ObjectDetailsOpener) {
            ObjectDetailsInput obj = new ObjectDetailsInput();
            // Opens details of the place itself at index 0, using its category view type.
            obj.addItem(item.id, item.category.viewtype);
            ((ObjectDetailsOpener)getActivity()).openObjectDetails(obj, 0);
        }
    }

    @Override
    protected void setItems(List<DepartmentRecord> data) {
        // Tabs are rebuilt after every new data set, once the base class has handled it.
        super.setItems(data);
        refreshTabs();
    }

    private void refreshTabs() {
        // The rebuild runs muted, so adding and selecting tabs does not scroll the list.
        runSilently(this::populateTabs);
    }

    final void populateTabs() {
        // Old tabs are removed first, so afterwards there is exactly one tab per entry in dates.
        tabLayout.removeAllTabs();

        if (dates == null) {
            return;
        }

        String[] dayOfWeek = getResources().getStringArray(R.array.schedule_weekday_names);

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        Locale locale = Locale.getDefault();

        for (int i = 0; i < dates.size(); i++) {
            org.joda.time.LocalDate date = dates.get(i);
            View startDateView = inflater.inflate(R.layout.item_schedule_date, null);

            TextView dayTV = (TextView) startDateView.findViewById(R.id.schedule_tabs_day_tv);
            TextView wodTV = (TextView) startDateView.findViewById(R.id.schedule_tabs_wod_tv);
            TextView mothTV = (TextView) startDateView.findViewById(R.id.schedule_tabs_month_tv);

            // Joda numbers days 1 (Monday) to 7 (Sunday), so Monday to Friday get the workday
            // colour and Saturday and Sunday the holiday colour.
            wodTV.setTextColor(getResources().getColor(date.getDayOfWeek() < 6 ? R.color.schedule_tab_workday_text : R.color.schedule_tab_holiday_text));

            dayTV.setText(String.valueOf(date.get(org.joda.time.DateTimeFieldType.dayOfMonth())));
            wodTV.setText(date.dayOfWeek().getAsText(locale).toUpperCase(locale));

            // The month label is read from schedule_weekday_names at index month minus 1, so
            // January reads element 0, and is lowercased in the default locale.
            mothTV.setText(dayOfWeek[date.getMonthOfYear() - 1].toLowerCase(locale));

            TabLayout.Tab tab = tabLayout.newTab().setCustomView(startDateView);
            // After addTab the custom view has a parent tab view, whose background then
            // alternates: even indexes get the even colour, odd ones the odd colour.
            tabLayout.addTab(tab);

            ((View) startDateView.getParent()).setBackgroundColor(getResources().getColor(i % 2 == 0 ? R.color.schedule_tab_even_bg : R.color.schedule_tab_odd_bg));

        }

        // Aligns the new selection with the current scroll; it still runs inside runSilently, so
        // it does not scroll the list.
        syncTabToScroll();
    }

    private void runSilently(Runnable action) {
        // The flag is set to false afterwards, not back to its earlier value.
        programmaticScroll = true;
        action.run();
        programmaticScroll = false;
    }

    void scrollToSection(int section) {
        // Stops onScrolled from moving the selection through every day the smooth scroll passes;
        // the idle state clears it.
        suppressTabSync = true;
        List<Integer> positions = ((DayGroupAdapter) adapter).getSectionPositions();
        // The tab index is used directly as a section index, which holds because tabs are built
        // from dates in section order.
        int newPosition = positions.get(section);
        recyclerView.smoothScrollToPosition(newPosition);
    }

    /**
     * Selects the section that contains firstPos, the first section i whose next start, if any,
     * lies after it. With positions [0, 4, 9] and firstPos 5, tab 1 is selected. When firstPos is
     * at or past the last section start, the last tab is selected.
     */
    final void syncTabToScroll() {

        // Returns early during a tab-driven scroll and before any tabs exist.
        if (suppressTabSync || tabLayout.getTabCount() <= 0) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Probes the row at the left edge just below the tab strip; if no row is there, the
        // selection stays as it is.
        View heater = recyclerView.findChildViewUnder(0.0F, headerHeight);

        if (heater != null) {
            int firstPos = layoutManager.getPosition(heater);
            int currentTab = tabLayout.getSelectedTabPosition();
            List<Integer> positions = ((DayGroupAdapter) adapter).getSectionPositions();
            if (positions != null) {

                for (int i = 0; i < positions.size(); i++) {

                    // The last section has no next start, so it covers every later position.
                    int yPos = i + 1 < positions.size() ? positions.get(i + 1) : Integer.MAX_VALUE;
                    if (yPos > firstPos) {

                        // Selects only when the tab changes, and does it muted so the selection
                        // does not scroll the list back.
                        if (currentTab != i) {
                            int tabIndex = i;
                            runSilently(() -> selectTab(tabIndex));
                        }
                        return;
                    }
                }
            }
        }
    }

    private void selectTab(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        // A null tab means the position is out of range; it is logged and nothing is selected.
        if (tab != null) {
            tab.select();
        } else {
            log.error("Not selecting tab layout, as tab at position {} is null", position);
        }
    }

    @Override
    protected NavButtonStyle getNavButtonStyle() {
        return NavButtonStyle.ARROW_BUTTON;
    }

    @Override
    protected boolean hasMap() {
        // This list has no map of its own; the header's map button is the only way to show the
        // place on the map.
        return false;
    }

    @Override
    protected boolean isSortable() {
        return false;
    }

    @Override
    protected String getTitle() {
        return item.getLocalizedName();
    }

    @Override
    protected String getSubtitle() {
        return getString(R.string.place_schedule_subtitle);
    }

    @Override
    protected ArrayList<MapItemInfo> getMapItems() {
        // No map items and no selected id for this list.
        return null;
    }

    @Override
    public Long getSelectedId() {
        return null;
    }
}
