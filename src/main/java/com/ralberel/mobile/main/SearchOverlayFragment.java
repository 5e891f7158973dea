/*
 * Fills the area over search results with one of three states: recent searches, a searching
 * message or a retry panel. After the view is created, a worker thread loads the city, the
 * optional category and up to ten recent searches from the database. The UI thread then sets the
 * title and shows the list or nothing. A SearchStartedEvent shows the message and a NamedId shows
 * the retry panel. A list tap or a retry posts a SearchHolder for whichever component runs the
 * search.
 */
package com.ralberel.mobile.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.CityObject;
import com.ralberel.mobile.data.PerformedSearch;
import com.ralberel.mobile.db.DatabaseHelper;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.db.dao.PerformedSearchDao;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Shows recent searches and search progress or retry messages.
 */
public class SearchOverlayFragment extends BaseFragment
{
	CityObject city;
	CategoryObject category;
	long cityId;
	/**
	 * Boxed, so null means no category filter; it is set only when the arguments contain
	 * category_id.
	 */
	Long categoryId;
	List<PerformedSearch> recentSearches;
	private TextView titleText;
	private TextView messageText;
	private View errorPanel;
	private View listPanel;
	private TextView headerText;
	private ListView recentList;
	private Button retryButton;
	/**
	 * A static method reference; the listener uses only the clicked adapter item, not fragment
	 * state.
	 */
	private AdapterView.OnItemClickListener itemClickListener = SearchOverlayFragment::onRecentItemClicked;

	public static SearchOverlayFragment newInstance(long cityId, Long categoryId)
	{
		Bundle arguments = new Bundle();
		arguments.putLong("city_id", cityId);
		// The key is left out for a null category, so onCreate can tell "no category" apart from
		// id 0 with containsKey.
		if (categoryId != null)
		{
			arguments.putLong("category_id", categoryId);
		}
		SearchOverlayFragment fragment = new SearchOverlayFragment();
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		// newInstance always writes city_id; without it getLong would return 0.
		cityId = arguments.getLong("city_id");
		if (arguments.containsKey("category_id"))
		{
			categoryId = arguments.getLong("category_id");
		}
		Analytics.logScreen(getString(R.string.screen_recent_searches));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_search_overlay, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		titleText = (TextView) view.findViewById(R.id.search_text);
		messageText = (TextView) view.findViewById(R.id.message_text);
		errorPanel = view.findViewById(R.id.error_panel);
		listPanel = view.findViewById(R.id.list_panel);
		headerText = (TextView) listPanel.findViewById(R.id.list_header);
		recentList = (ListView) listPanel.findViewById(R.id.list);
		recentList.setOnItemClickListener(itemClickListener);
		retryButton = (Button) errorPanel.findViewById(R.id.retry_button);

		// Called after every view is found, because the UI-thread callback in loadData uses them.
		loadData();
	}

	private void loadData()
	{
		new Thread()
		{
			@Override
			public void run()
			{
				DatabaseHelper databaseHelper = DatabaseManager.getInstance().getDatabaseHelper();
				// city, category and recentSearches are written on this worker thread and read in
				// the UI runnable below, which is queued only after they are set.
				city = databaseHelper.getCityDao().getCityById(cityId);
				if (categoryId != null)
				{
					category = databaseHelper.getCategoryDao().getCategoryById(categoryId);
				}
				PerformedSearchDao performedSearchDao = databaseHelper.getPerformedSearchDao();
				// Loads at most ten entries.
				recentSearches = performedSearchDao.getRecentSearches(10L);
				// If the fragment was detached in the meantime, the loaded data is dropped.
				if (getActivity() != null)
				{
					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							updateTitle();
							updateRecentOrEmpty();
						}
					});
				}
			}
		}.start();
	}

	final void updateTitle()
	{
		String categoryName;
		if (category != null)
		{
			// With no category and no city, the title is format_search_text filled with
			// all_categories and in_all_cities. A known category or city replaces its part with
			// its localized name.
			categoryName = getString(R.string.format_category_name, category.name.getLocalizedString());
		}
		else
		{
			categoryName = getString(R.string.all_categories);
		}
		String cityName;
		if (city != null)
		{
			cityName = getString(R.string.in_city, city.name.getLocalizedString());
		}
		else
		{
			cityName = getString(R.string.in_all_cities);
		}
		String title = getString(R.string.format_search_text, categoryName, cityName);
		titleText.setText(title);
	}

	final void updateRecentOrEmpty()
	{
		// An empty or missing history hides every panel instead of showing an empty list.
		boolean hasRecent = recentSearches != null && !recentSearches.isEmpty();
		if (hasRecent)
		{
			showRecentList();
		}
		else
		{
			hideAllPanels();
		}
	}

	static void onRecentItemClicked(AdapterView parent, View view, int position, long id)
	{
		// The clicked history entry is posted unchanged as a SearchHolder.
		PerformedSearch item = (PerformedSearch) parent.getAdapter().getItem(position);
		EventBus.getDefault().post(new SearchHolder(item));
	}

	public void onEvent(SearchStartedEvent event)
	{
		// showMessage's second parameter receives isOffline, so the wait line is added only when
		// the event reports offline.
		showMessage(event.getText(), event.isOffline());
	}

	public void onEvent(NamedId event)
	{
		// The NamedId's name becomes the retry search text and its id the city id.
		showRetry(event.getName(), event.getId());
	}

	private void showRecentList()
	{
		errorPanel.setVisibility(View.GONE);
		messageText.setVisibility(View.GONE);
		listPanel.setVisibility(View.VISIBLE);
		// A new adapter is built each time the list is shown.
		SearchHistoryAdapter adapter = new SearchHistoryAdapter(getActivity());
		adapter.setItems(recentSearches);
		recentList.setAdapter(adapter);
	}

	private void showMessage(String text, boolean loading)
	{
		listPanel.setVisibility(View.GONE);
		errorPanel.setVisibility(View.GONE);
		messageText.setVisibility(View.VISIBLE);
		String message = getString(R.string.format_searching2, text);
		if (loading)
		{
			message += "\n" + getString(R.string.please_wait);
		}
		messageText.setText(message);
	}

	private void showRetry(String text, long cityId)
	{
		listPanel.setVisibility(View.GONE);
		messageText.setVisibility(View.GONE);
		errorPanel.setVisibility(View.VISIBLE);
		// The lambda captures text and cityId, so each NamedId replaces the previous retry target.
		retryButton.setOnClickListener(v -> searchAndOpen(text, cityId, v));
	}

	static void searchAndOpen(String text, long cityId, View v)
	{
		// Only text and cityId are set, so this overlay's category is not carried into the retry
		// search.
		PerformedSearch performedSearch = new PerformedSearch();
		performedSearch.text = text;
		performedSearch.cityId = cityId;
		EventBus.getDefault().post(new SearchHolder(performedSearch));
	}

	public void hideAllPanels()
	{
		listPanel.setVisibility(View.GONE);
		errorPanel.setVisibility(View.GONE);
		messageText.setVisibility(View.GONE);
	}
}
