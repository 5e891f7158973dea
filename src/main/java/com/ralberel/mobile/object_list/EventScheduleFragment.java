/*
 * Shows one event's schedule as a list grouped by date, with a scrollable row of date tabs in a
 * header laid over the top of the list. A loader built from the event and today's date supplies
 * section records, and the section provider handed to the adapter turns them into header positions
 * while filling the shared dates list, from which setItems rebuilds the tabs. Tapping a tab
 * smooth-scrolls to that section, and scrolling the list selects the tab of the section just below
 * the header. The flags ignoreTabSelection and ignoreScroll keep these two directions from feeding
 * back into each other.
 */
package com.ralberel.mobile.object_list;

import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.categories.EventPlacesLoader;
import com.ralberel.mobile.categories.SortableDataLoader;
import com.ralberel.mobile.common.util.UserAgent;
import com.ralberel.mobile.common.views.DividerItemDecoration;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dto.ItemRecord;
import com.ralberel.mobile.db.dto.SectionRecord;
import com.ralberel.mobile.main.ItemChooser;
import com.ralberel.mobile.main.PickListener;
import com.ralberel.mobile.maps.MapItemInfo;
import com.ralberel.mobile.object_list.adapter.DateSelectionListener;
import com.ralberel.mobile.object_list.adapter.GroupedListAdapter;
import com.ralberel.mobile.object_list.adapter.ItemAdapterBase;
import com.ralberel.mobile.object_list.adapter.ObjectDataSource;
import com.ralberel.mobile.theme.EventsTheme;
import com.ralberel.mobile.theme.Theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EventScheduleFragment extends ObjectListFragment<List<SectionRecord>> {
	static final Logger log = LoggerFactory.getLogger(EventScheduleFragment.class);

	/**
	 * Read from the arguments in onCreate; createLoader, getTitle and the pick callback all need
	 * it, so it must be set before any of them runs.
	 */
	EventObject event;
	org.joda.time.format.DateTimeFormatter dateFormatter;
	/**
	 * One entry per date header in list order, cleared and refilled by getIds; getLabel and
	 * buildTabs both index it by position, so header i and tab i share a date.
	 */
	final List<org.joda.time.LocalDate> dates = new ArrayList<>();
	private TabLayout tabLayout;
	/**
	 * ignoreTabSelection is true only inside runSilently, so programmatic tab changes do not
	 * scroll the list; ignoreScroll is set by scrollToSection and cleared when the list goes idle,
	 * so a smooth scroll passing other sections does not move the selected tab.
	 */
	boolean ignoreTabSelection, ignoreScroll;
	/**
	 * Height of the header overlay, updated on each header layout; used as the list's top padding
	 * and as the y probe in updateSelectedTab.
	 */
	private int headerHeight;
	private LayoutInflater inflater;

	/**
	 * The event travels as a serializable argument under EXTRA_EVENT_OBJECT, which onCreate reads
	 * back.
	 */
	public static EventScheduleFragment newInstance(EventObject event) {
		Bundle args = new Bundle();
		args.putSerializable("EXTRA_EVENT_OBJECT", event);
		EventScheduleFragment fragment = new EventScheduleFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so they are already set if the base class builds the
		// loader or adapter while creating.
		event = (EventObject) getArguments().getSerializable("EXTRA_EVENT_OBJECT");
		dateFormatter = org.joda.time.format.DateTimeFormat.forPattern(getString(R.string.event_date_format));
		inflater = LayoutInflater.from(getActivity());
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getLayoutId() {
		return R.style.EventsListTheme;
	}

	@Override
	protected ItemAdapterBase<? extends RecyclerView.ViewHolder, List<SectionRecord>> createAdapter() {
		return new GroupedListAdapter(
				getActivity(),
				createSectionProvider(),
				false,
				itemListener);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		FrameLayout headerContainer = (FrameLayout) view.findViewById(R.id.header_container);
		headerContainer.setVisibility(View.VISIBLE);
		// The header goes into header_container; tabs scroll horizontally so any number of dates
		// fits, and taps go through tabListener.
		View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_schedule_tabs, headerContainer, false);
		tabLayout = (TabLayout) header.findViewById(R.id.tab_layout);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		tabLayout.setOnTabSelectedListener(tabListener);
		header.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
				onHeaderLayoutChange(header, v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
		headerContainer.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Each scroll step re-evaluates the selected tab, while reaching idle clears ignoreScroll
		// and ends the suppression started by scrollToSection.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					ignoreScroll = false;
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				updateSelectedTab();
			}
		});
	}

	// Keeps the list content below the overlaying tab header.
	void onHeaderLayoutChange(View header, View view, int left, int top, int right, int bottom,
			int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// Also stored so updateSelectedTab probes the first row just below the header.
		headerHeight = header.getHeight();
		recyclerView.setPadding(0, headerHeight, 0, 0);
	}

	private DateSelectionListener itemListener = new DateSelectionListener() {
		@Override
		public void onDateSelected(String id) {
			// Loads the full item from the local database by id; it is handed on only when the
			// host activity implements ItemChooser, otherwise it is dropped.
			ItemObject item = DatabaseManager.getInstance().getDatabaseHelper().getItemDao().getItemObjectById(id);
			FragmentActivity activity = getActivity();
			if (activity instanceof ItemChooser) {
				((ItemChooser) activity).onItemChosen2(item);
			}
		}

		@Override
		public void onDateSelected(org.joda.time.LocalTime date, String id) {
			FragmentActivity activity = getActivity();
			// Opening a pick needs the network: without it an error dialog shows; with it, a
			// PickListener host gets the id, event name and theme, and any other host only logs an
			// error.
			if (UserAgent.isNetworkAvailable(activity)) {
				if (activity instanceof PickListener) {
					((PickListener) activity).onValuesChosen(id, event.getLocalizedName(), getTheme());
				} else {
					log.error("Activity is not instance of {}", PickListener.class.getSimpleName());
				}
			} else {
				showErrorDialog();
			}
		}
	};

	@Override
	protected Theme createTheme() {
		return new EventsTheme();
	}

	protected ObjectDataSource createSectionProvider() {
		return new ObjectDataSource() {
			@Override
			public List<Integer> getIds(List<SectionRecord> datas) {
				// Walks sections in order, keying each non-empty one by the LocalDate built from
				// its first row's id; a header is recorded only when that date differs from the
				// last one added. Example: sections dated D1, D1, D2 give positions [0, 2] and
				// dates [D1, D2]. Empty sections are logged and skipped without advancing
				// sectionIndex, and a date that returns after another one starts a new header.
				List<Integer> headerPositions = new ArrayList<>();
				// Clearing first keeps dates in step with the returned positions; null input
				// leaves both empty.
				dates.clear();
				if (datas != null) {
					int sectionIndex = 0;
					for (SectionRecord sectionRecord : datas) {
						ItemRecord[] items = sectionRecord.rows;
						if (items != null && items.length != 0) {
							org.joda.time.LocalDate date = new org.joda.time.LocalDate(items[0].id);
							if (!date.equals(dates.isEmpty() ? null : dates.get(dates.size() - 1))) {
								headerPositions.add(sectionIndex);
								dates.add(date);
							}
							sectionIndex++;
						} else {
							log.error("No dates in list");
						}
					}
				}
				return headerPositions;
			}

			@Override
			public String getLabel(int position) {
				// position is a header index, matching the order in which getIds filled dates.
				return dates.get(position).toString(dateFormatter);
			}

			@Override
			public Theme getDetails(int position) {
				return null;
			}
		};
	}

	@Override
	protected void addDivider() {
		recyclerView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.schedule_divider), true));
	}

	@Override
	protected void setItems(List<SectionRecord> itemRecords) {
		// Tabs are rebuilt after the base class takes the records, from whatever dates getIds last
		// filled.
		super.setItems(itemRecords);
		scheduleTabBuild();
	}

	private void scheduleTabBuild() {
		// Silent so any selection TabLayout makes while tabs are removed and added does not call
		// scrollToSection.
		runSilently(this::buildTabs);
	}

	final void buildTabs() {
		tabLayout.removeAllTabs();
		if (dates != null) {
			// This local array shadows the dates field, so this.dates is used below for the tab
			// dates.
			String[] dates = getResources().getStringArray(R.array.schedule_weekday_names);
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			Locale locale = Locale.getDefault();
			for (int i = 0; i < this.dates.size(); i++) {
				org.joda.time.LocalDate date = this.dates.get(i);
				View view = inflater.inflate(R.layout.item_schedule_date, null);
				TextView day = (TextView) view.findViewById(R.id.day);
				TextView month = (TextView) view.findViewById(R.id.month);
				TextView weekday = (TextView) view.findViewById(R.id.weekday);
				// Joda numbers days Monday = 1 to Sunday = 7, so 6 and 7 get the holiday color.
				month.setTextColor(getResources().getColor(date.getDayOfWeek() >= 6 ? R.color.schedule_tab_holiday_text : R.color.schedule_tab_workday_text));
				day.setText(String.valueOf(date.get(org.joda.time.DateTimeFieldType.dayOfMonth())));
				// The month view shows the day-of-week name in the default locale, upper-cased.
				month.setText(date.dayOfWeek().getAsText(locale).toUpperCase(locale));
				// The array is indexed by month of year minus one, 0 for January to 11 for
				// December, so it needs at least twelve entries.
				weekday.setText(dates[date.getMonthOfYear() - 1].toLowerCase(locale));
				TabLayout.Tab tab = tabLayout
						.newTab()
						.setCustomView(view);
				// Once added, the view holding the custom layout gets an alternating background:
				// tabs 0, 2, 4 take the even color, 1, 3, 5 the odd one.
				tabLayout.addTab(tab);
				((View) view.getParent()).setBackgroundColor(getResources().getColor(i % 2 == 0 ? R.color.schedule_tab_even_bg : R.color.schedule_tab_odd_bg));
			}
			// Picks the tab matching the current scroll position once all tabs exist.
			updateSelectedTab();
		}
	}

	// Runs the action while tab selection callbacks are ignored.
	private void runSilently(Runnable runnable) {
		ignoreTabSelection = true;
		runnable.run();
		ignoreTabSelection = false;
	}

	/**
	 * Taps and re-taps both scroll, so tapping the selected tab returns to the start of its
	 * section.
	 */
	private android.support.design.widget.TabLayout.OnTabSelectedListener tabListener = new android.support.design.widget.TabLayout.OnTabSelectedListener() {
		@Override
		public void onTabSelected(android.support.design.widget.TabLayout.Tab tab) {
			if (!ignoreTabSelection) {
				scrollToSection(tab.getPosition());
			}
		}

		@Override
		public void onTabUnselected(android.support.design.widget.TabLayout.Tab tab) {

		}

		@Override
		public void onTabReselected(android.support.design.widget.TabLayout.Tab tab) {
			if (!ignoreTabSelection) {
				scrollToSection(tab.getPosition());
			}
		}
	};

	void scrollToSection(int sectionIndex) {
		// Set before scrolling so updateSelectedTab leaves the tabs alone until the list is idle
		// again.
		ignoreScroll = true;
		// The tab index is mapped to an adapter position through the adapter's header position
		// list.
		int sectionPosition = ((GroupedListAdapter) adapter).getSectionHeaderPositions().get(sectionIndex);
		recyclerView.smoothScrollToPosition(sectionPosition);
	}

	// Selects the tab of the section shown at the top of the list, below the header.
	final void updateSelectedTab() {
		if (!ignoreScroll) {
			if (tabLayout.getTabCount() > 0) {
				LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
				// Probes at y = headerHeight, the first row not hidden by the header; when no row
				// is there, nothing changes.
				View child = recyclerView.findChildViewUnder(0.0F, headerHeight);
				if (child != null) {
					int firstVisiblePos = manager.getPosition(child);
					int selectedTabPosition = tabLayout.getSelectedTabPosition();
					List<Integer> headerPositions = ((GroupedListAdapter) adapter).getSectionHeaderPositions();
					if (headerPositions != null) {
						// Tab i is taken when the next header lies below the visible position, or
						// when i is the last header.
						// Example: headers [0, 5, 9] with position 6 give i = 1, since 9 > 6.
						for (int i = 0; i < headerPositions.size(); i++) {
							if (i == headerPositions.size() - 1 || headerPositions.get(i + 1) > firstVisiblePos) {
								if (selectedTabPosition != i) {
									int tabIndex = i;
									// Silent so this programmatic selection does not scroll the
									// list back to the header.
									runSilently(() -> selectTab(tabIndex));
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	private void selectTab(int index) {
		// getTabAt returns null for an index outside the tabs; that case is logged rather than
		// selected.
		TabLayout.Tab tab = tabLayout.getTabAt(index);
		if (tab != null) {
			tab.select();
		} else {
			log.error("Not selecting tab layout, as tab at position {} is null", index);
		}
	}

	@Override
	protected NavButtonStyle getNavButtonStyle() {
		return NavButtonStyle.ARROW_BUTTON;
	}

	/**
	 * No map for the schedule, so getMapItems returns null and there is no selected id.
	 */
	@Override
	protected boolean hasMap() {
		return false;
	}

	@Override
	protected boolean isSortable() {
		return false;
	}

	@Override
	protected SortableDataLoader<? extends List<SectionRecord>> createLoader() {
		// Loader is built from the event and today's local date.
		return new EventPlacesLoader(event, org.joda.time.LocalDate.now());
	}

	@Override
	protected String getSubtitle() {
		return getString(R.string.empty_event_schedule);
	}

	@Override
	protected String getTitle() {
		return event.getLocalizedName();
	}

	@Override
	protected ArrayList<MapItemInfo> getMapItems() {
		return null;
	}

	@Override
	public Long getSelectedId() {
		return null;
	}
}
