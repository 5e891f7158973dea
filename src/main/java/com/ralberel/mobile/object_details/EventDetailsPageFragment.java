/*
 * Shows the details page for one event, identified by the id passed to newInstance. Each time the
 * fragment starts, it opens a set of RxJava streams for the event, its favourite flag, its reviews
 * and its places with showtimes, and closes all of them when it stops. Loaded data is kept in
 * fields and drawn by animateOverlayIn, either at once if the fragment is resumed or on the next
 * onResume. The info and reviews blocks are inflated lazily from ViewStubs and released in
 * onDestroyView. Menu actions, favourite toggling and a collapsible description text are handled
 * in the same class.
 */
package com.ralberel.mobile.object_details;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.categories.EventDetailRepository;
import com.ralberel.mobile.categories.EventShowtimesLoader;
import com.ralberel.mobile.categories.ItemWithShowTimes;
import com.ralberel.mobile.categories.LoadPhase;
import com.ralberel.mobile.categories.LoadingState;
import com.ralberel.mobile.categories.ReviewsPresenter;
import com.ralberel.mobile.common.util.AppUtils;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.SchedulerTransformers;
import com.ralberel.mobile.common.util.ViewUtils;
import com.ralberel.mobile.common.views.ObservableScrollView;
import com.ralberel.mobile.common.views.ProgressBarLine;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.data.ReviewObject;
import com.ralberel.mobile.data.ShowTimeObject;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.location.LocationHolder;
import com.ralberel.mobile.main.EventListener;
import com.ralberel.mobile.main.ItemEventListener;
import com.ralberel.mobile.main.QueryListener;
import com.ralberel.mobile.theme.EventsTheme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class EventDetailsPageFragment extends BaseObjectDetailsPageFragment {
	
	private static final Logger logger = LoggerFactory.getLogger(EventDetailsPageFragment.class);
	
	private ShareActionProvider shareActionProvider;
	private LayoutInflater layoutInflater;

    private View anchorView;
    private TextView titleView;
    private TextView originalNameView;
    private ProgressBarLine progressBar;
    private ObservableScrollView scrollView;
    private LinearLayout contentContainer;
    private TextView genresView;

    private LinearLayout infoBlock;
	private TextView synopsisView;
	private TextView participantsView;
	private TextView placesButton;
    private View placesView;
    TextView contentView;
    ViewGroup moreInfoContainer;
    private TextView fullContentView;
    private ImageView expandIcon;

	private View reviewsBlock;
	private TextView reviewsHeader;
	private TextView reviewsEmptyView;
	private LinearLayout firstReviewView;
	private LinearLayout secondReviewView;
	private TextView reviewsMoreView;

    /**
     * Set in onResume and read in onPause, so the timing logged to analytics covers one resumed
     * period.
     */
    private long lastResumeTime;
	
	private String eventId;
	private EventObject event;
    private boolean favourite;

    /**
     * Latest lists from the reviews and places streams; both stay null until their first emission,
     * and the show methods treat null the same as empty.
     */
    private List<ReviewObject> reviews;
    private List<ItemWithShowTimes> places;

    /**
     * Seven subscriptions, each opened in onStart and unsubscribed in onStop: reviewsSubscription
     * carries the favourite flag, favouriteSubscription the review list, progressSubscription the
     * reviews load, reviewsLoadSubscription the places list and placesSubscription the showtimes
     * load.
     */
    private Subscription eventSubscription;
    private Subscription reviewsSubscription;
    private Subscription pageSubscription;
    private Subscription favouriteSubscription;
    private Subscription progressSubscription;
    private Subscription reviewsLoadSubscription;
    private Subscription placesSubscription;

	/**
	 * True while loaded data has not yet been drawn; onStart sets it, and animateOverlayIn clears
	 * it only once an event is present.
	 */
	private boolean needsRefresh;
	
	/**
	 * Keeps the screen-view analytics call to once per fragment instance, even across several
	 * refreshes.
	 */
	private boolean analyticsSent;

    private Location location;
    /**
     * Whether the long description is currently shown in full; flipped only by toggleExpanded.
     */
    private boolean expanded;
    private boolean favouriteEnabled = true;

    private DateTimeFormatter dateFormatter;
    private DateTimeFormatter timeFormatter;

    /**
     * The id travels in the arguments bundle under "extra_event_id", which onCreate reads back;
     * arguments are restored by the framework when the fragment is recreated, so the id survives
     * that.
     */
    public static EventDetailsPageFragment newInstance(String eventId) {
		Bundle args = new Bundle();
		args.putString("extra_event_id", eventId);

        EventDetailsPageFragment fragment = new EventDetailsPageFragment();
		fragment.setArguments(args);

		return fragment;
	}
	
    private View.OnClickListener placesClickListener = this::openEventInfo;

    private View.OnClickListener contentClickListener = this::toggleExpanded;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		eventId = getArguments().getString("extra_event_id");

        // Both formatters are built from resource patterns and used by appendDates to print the
        // day and each showtime.
        dateFormatter = DateTimeFormat.forPattern(getString(R.string.date_pattern));
        timeFormatter = DateTimeFormat.forPattern(getString(R.string.time_pattern));
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_event_details, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The views below are looked up again on every new view hierarchy; the stub-inflated
		// blocks are instead created on demand by showInfoBlock and showReviewsBlock.
		layoutInflater = LayoutInflater.from(getActivity());

        // cache basic views
        anchorView = view.findViewById(R.id.anchor);
        titleView = (TextView) view.findViewById(R.id.title);
        originalNameView = (TextView) view.findViewById(R.id.original_name);
        progressBar = (ProgressBarLine) view.findViewById(R.id.progress_bar);
        scrollView = (ObservableScrollView) view.findViewById(R.id.scroll_view);
        contentContainer = (LinearLayout) scrollView.findViewById(R.id.content_container);
		genresView = (TextView) view.findViewById(R.id.genres);
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();

        // invalidate local caches
        infoBlock = null;
		synopsisView = null;
		participantsView = null;
		placesButton = null;
        placesView = null;
        moreInfoContainer = null;
        contentView = null;
        fullContentView = null;
        expandIcon = null;
		reviewsBlock = null;
		reviewsHeader = null;
		reviewsEmptyView = null;
		firstReviewView = null;
		secondReviewView = null;
		reviewsMoreView = null;
    }
	
	@Override
	protected Collection<MediaUnit> getMediaUnits() {
		// Reads from event, so this relies on onEventLoaded having run first.
		return event.mediaunits;
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// A restart must redraw the page, because the streams below are new and may deliver data
		// that has not been drawn yet.
		needsRefresh = true;

        // Fresh repository and loader objects are created on every start; the local EventObject
        // carries only the id for the reviews presenter and showtimes loader.
        EventDetailRepository eventRepository = new EventDetailRepository(eventId);
        EventObject event = new EventObject();
        event.id = eventId;

        ReviewsPresenter reviewsPresenter = new ReviewsPresenter(event);
        EventShowtimesLoader eventLoader = new EventShowtimesLoader(event);

        // state subscriptions
        eventSubscription = eventRepository.observeEvent()
                .compose(SchedulerTransformers.<EventObject>getSchedulerTransformer())
				.subscribe(this::onEventLoaded, this::onEventError);

        reviewsSubscription = eventRepository.observeFavourite()
                .compose(SchedulerTransformers.<Boolean>getSchedulerTransformer())
				.subscribe(this::setFavourite);

        // combineLatest emits only after each of the three state streams has emitted at least
        // once, then recomputes on every change, so the progress bar stays visible while any of
        // the three is loading.
        pageSubscription = Observable.combineLatest(
                eventRepository.observeState(),
                reviewsPresenter.observeState(),
                eventLoader.observeState(),
                EventDetailsPageFragment::isAnyLoading)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setProgressVisible);

        // model subscriptions
        favouriteSubscription = reviewsPresenter.reviews()
                .compose(SchedulerTransformers.<List<ReviewObject>>getSchedulerTransformer())
				.subscribe(this::setReviews);

        // The load streams trigger the actual fetches; their results reach the screen through the
        // reviews() and observePlaces() streams above, so the load callbacks only log.
        progressSubscription = reviewsPresenter.load()
                .compose(SchedulerTransformers.<Boolean>getSchedulerTransformer())
				.subscribe(EventDetailsPageFragment::logReviewsUpdated, this::onReviewsError);

        reviewsLoadSubscription = eventLoader.observePlaces()
                .compose(SchedulerTransformers.<List<ItemWithShowTimes>>getSchedulerTransformer())
				.subscribe(this::setPlaces);

        placesSubscription = eventLoader.loadShowtimes()
                .compose(SchedulerTransformers.<Boolean>getSchedulerTransformer())
				.subscribe(EventDetailsPageFragment::logPlacesUpdated, this::onPlacesError);
	}
	
	@Override
	public void onStop() {
		super.onStop();

        // detach model subscriptions from events
        eventSubscription.unsubscribe();
        reviewsSubscription.unsubscribe();
        pageSubscription.unsubscribe();
        favouriteSubscription.unsubscribe();
        progressSubscription.unsubscribe();
        reviewsLoadSubscription.unsubscribe();
        placesSubscription.unsubscribe();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// If the event arrived while the fragment was not resumed, it is drawn now;
		// animateOverlayIn returns early and leaves the flag set if no event is present yet.
		if (needsRefresh) {
			animateOverlayIn();
		}

        // Location updates are received only between onResume and onPause.
        EventBus.getDefault().register(this);

        lastResumeTime = System.currentTimeMillis();
	}

	@Override
	public void onPause() {
		super.onPause();

        EventBus.getDefault().unregister(this);
		
		// Timing is logged only when an event was loaded, since the localized name is part of the
		// record.
		if (event != null) {
            Analytics.logTiming(
					  getString(R.string.category_events_screen)
                    , System.currentTimeMillis() - lastResumeTime
					, "Event details"
					, event.getLocalizedName()
					, "Event Id"
					, eventId);
        }
	}
		
	/**
	 * Draws everything for the loaded event in one pass; title, genres, gallery, info block and
	 * reviews block are each refreshed, and the star button state is posted again.
	 */
	private void animateOverlayIn() {
		if (event == null) return;

        needsRefresh = false;

        logger.trace("refreshScreen for event {}", event);

        if (!analyticsSent) {
			analyticsSent = true;
			Analytics.logScreen("EVENT: " + event.getLocalizedName());
        }

        // show loaded content
        showTitle();
        showGenres();
        showGallery();
        showInfoBlock();
        showReviewsBlock();

        refreshStarButton();
    }
	
	private void showTitle() {
        String eventName = event.getLocalizedName();

        titleView.setText(eventName);
        // The original name is hidden when missing or identical to the localized name, so the same
        // text never appears twice.
        if ( event.origname == null || event.origname.equals(eventName)) {
			originalNameView.setVisibility(View.GONE);
        } else {
			originalNameView.setText(event.origname);
			originalNameView.setVisibility(View.VISIBLE);
        }
    }

	
	private void showGenres() {
		String genres = event.getLocalizedGenres();
		if (!TextUtils.isEmpty(genres)) {
			genresView.setText(genres);
			genresView.setVisibility(View.VISIBLE);
		} else {
			genresView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * EventBus delivers this on the main thread because of the onEventMainThread name; the
	 * location is kept even before the event loads, and onLocationReady runs only once an event is
	 * present.
	 */
	public void onEventMainThread(LocationHolder event) {
		location = event.getLocation();
		if (this.event != null) {
			onLocationReady();
        }
    }

	private void onLocationReady() {
    }
	
	/**
	 * Inflates the info block from its stub on first use; if the fragment has no view yet the
	 * method returns and the block is built on a later call.
	 */
	private void showInfoBlock() {
		if (infoBlock == null) {
			View parent = getView();
			if (parent == null) return;

			infoBlock = (LinearLayout) ((ViewStub)parent.findViewById(R.id.info_block_stub)).inflate();

            // cache views
			synopsisView = (TextView) infoBlock.findViewById(R.id.synopsis);
			participantsView = (TextView) infoBlock.findViewById(R.id.participants);
			placesButton = (TextView) infoBlock.findViewById(R.id.places);
            placesView = infoBlock.findViewById(R.id.places_container);
            moreInfoContainer = (ViewGroup) infoBlock.findViewById(R.id.more_info_container);
            contentView = (TextView) moreInfoContainer.findViewById(R.id.content);
            fullContentView = (TextView) moreInfoContainer.findViewById(R.id.full_content);
            expandIcon = (ImageView) moreInfoContainer.findViewById(R.id.expand_icon);
		}
		
		String synopsis = event.getLocalizedSynopsis();
		if (!TextUtils.isEmpty(synopsis)) {
			synopsisView.setText(synopsis);
			synopsisView.setVisibility(View.VISIBLE);
		} else {
			synopsisView.setVisibility(View.GONE);
		}

		String participants = event.getLocalizedParticipants();
		if (!TextUtils.isEmpty(participants)) {
			// Participants text is treated as HTML markup, so tags in it are rendered rather than
			// shown.
			participantsView.setText(Html.fromHtml(participants));
			participantsView.setVisibility(View.VISIBLE);
		} else {
			participantsView.setVisibility(View.GONE);
		}

        // Both the places button and its container are shown only for a non-empty places list, and
        // both open the event info on click.
        boolean hasPlaces = places != null && !places.isEmpty();

		placesButton.setVisibility(hasPlaces ? View.VISIBLE : View.GONE);
        placesButton.setOnClickListener(placesClickListener);
		
		if (hasPlaces) {
			setPlacesText(placesButton, places);
		}

        placesView.setVisibility(hasPlaces ? View.VISIBLE : View.GONE);
        placesView.setOnClickListener(placesClickListener);

        String content = event.getLocalizedContent();
		if (!TextUtils.isEmpty(content)) {
            moreInfoContainer.setVisibility(View.VISIBLE);
            contentView.setText(content);
            fullContentView.setText(content);
            // Starts collapsed state calculation without animation; the real decision may be
            // deferred until the text view has been laid out.
            updateContentExpansion(false);
            moreInfoContainer.setOnClickListener(contentClickListener);
        } else {
            moreInfoContainer.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Builds the places summary: the place name when there is exactly one place, then a price
	 * line, then upcoming showtimes grouped by day. For example, future showtimes Mon 18:00, Mon
	 * 21:00, Tue 19:00 and Wed 20:00 produce "Mon 18:00, 21:00;\nTue 19:00..." in the formatter
	 * patterns, since only two days are printed.
	 */
	private void setPlacesText(TextView textView, List<ItemWithShowTimes> places) {
		StringBuilder stringBuilder = new StringBuilder();

        if (places.size() == 1) {
            stringBuilder.append(places.get(0).item.getLocalizedName()).append("\n");
        }

        // flat them
        List<ShowTimeObject> showtimes = new ArrayList<>();
        for (ItemWithShowTimes places1 : places) {
            showtimes.addAll(places1.showTimes);
        }

        // Showtimes from all places are merged and sorted by time, so past entries come first and
        // days appear in order.
        Collections.sort(showtimes, EventDetailsPageFragment::compareByDate);
        // calculate min and max prices
        Long pricemin = null;
        Long pricemax = null;

        // Prices of zero or below are ignored. For example, minimums 0 and 500 with maximums 0 and
        // 1500 give a ranged price of 500 to 1500; equal bounds give a fixed price.
        for (ShowTimeObject showtime : showtimes) {
            if (showtime.pricemin > 0) {
                if (pricemin == null || showtime.pricemin < pricemin) {
                    pricemin = showtime.pricemin;
                }
            }
            if (showtime.pricemax > 0 && (pricemax == null || showtime.pricemax > pricemax)) {
                pricemax = showtime.pricemax;
            }
        }

        if (pricemin != null || pricemax != null) {
			String pricestr;
            if (pricemin != null && pricemax != null) {
                if (pricemin.equals(pricemax)) {
                    pricestr = getString(R.string.event_fixed_price, String.valueOf(pricemin));
                } else {
                    pricestr = getString(R.string.event_ranged_price, String.valueOf(pricemin), String.valueOf(pricemax));
                }
            } else {
                // Only one bound was found, so whichever exists is shown as a fixed price.
                pricestr = getString(R.string.event_fixed_price, String.valueOf(pricemin != null ? pricemin : pricemax));
            }
            stringBuilder.append(pricestr).append("\n");
		}

        // finally append showtimes
        StringBuilder datesBuilder = new StringBuilder();
        int datesCount = 0;

        DateTime now = DateTime.now();

        LocalDate date = null;
        List<LocalTime> tvs = new ArrayList<>();

        // Walks the sorted list, collecting times of the same day in tvs; when a new day appears,
        // the collected day is written, the index is stepped back so that showtime starts the next
        // day, and the day count rises.
        for (int i = 0; i < showtimes.size(); i++) {
            // After two days have been written, a third day's showtime exists, so "..." is
            // appended right after the last time and the loop ends.
            if (datesCount >= 2) {
                datesBuilder.append("...");
                break; // limit number of dates
            }
            ShowTimeObject showtime = showtimes.get(i);
            DateTime dateTime = new DateTime(showtime.date);

            // skip past dates
            if (now.compareTo(dateTime) > 0)
                continue;

            if (date == null) { // first date
                date = new LocalDate(dateTime);
                tvs.clear();
                tvs.add(new LocalTime(dateTime));
                continue;
            }

            // if date is the same
			if ( date.equals(new LocalDate(dateTime))) {
                tvs.add(new LocalTime(dateTime));
				continue;
			}

            // finally finish that date
            appendDates(datesBuilder, date, tvs);
            date = null;
            i--; // restart read from this element
            datesCount++;
        }

        // Writes the last collected day, which the loop only flushes when a different day follows.
        if (date != null) {
            appendDates(datesBuilder, date, tvs);
        }

        textView.setText(stringBuilder.append(datesBuilder));
    }

	/**
	 * Compares rather than subtracts the millisecond values, so large differences cannot overflow
	 * when narrowed to the int result.
	 */
	static int compareByDate(ShowTimeObject lhs, ShowTimeObject rhs) {
		long leftTime = lhs.date.getTime();
		long rightTime = rhs.date.getTime();

        return leftTime > rightTime ? 1 : (leftTime < rightTime ? -1 : 0);
	}
	
	/**
	 * Each day is written as the formatted date followed by its times; days after the first are
	 * separated by ";\n", judged by the dates builder alone, not the price text before it.
	 */
	private void appendDates(StringBuilder string, LocalDate date, List<LocalTime> tvs) {
		if (string.length() > 0) {
			string.append(";\n");
        }

        string.append(dateFormatter.print(date)).append(" ");

        for (LocalTime tv : tvs) {
			string.append(timeFormatter.print(tv)).append(", ");
        }

        // Removes the trailing ", " after the last time; tvs always holds at least one time when
        // this is called.
        string.setLength(string.length() - 2);
	}
	
	void openEventInfo(View v) {
		// Only activities implementing EventListener react; otherwise the click does nothing.
		if (getActivity() instanceof EventListener) {
			((EventListener)getActivity()).eventSelected(event);
		}
	}
	
	void toggleExpanded(View v) {
        expanded = !expanded;
        updateContentExpansion(true);
    }

    /**
     * Decides whether the short description hides text by wrapping the full text at the short
     * view's width, paint, alignment and spacing and comparing line counts; a different count
     * means the expand icon is needed. Before the short view has a layout, the check is repeated
     * once after the next layout pass, and until then the icon stays hidden.
     */
    private void updateContentExpansion(boolean animation) {
		// detect if expansion is needed
		boolean needsExpansion = false;
        Layout layout = contentView.getLayout();
		if (layout != null) {
            // mimic TextView wrap algorithm
			int width = contentView.getWidth();

            StaticLayout newLayout = new StaticLayout(fullContentView.getText(),
                    layout.getPaint(),
                    width,
                    layout.getAlignment(),
                    layout.getSpacingMultiplier(),
                    layout.getSpacingAdd(),
					true);
			needsExpansion = newLayout.getLineCount() != layout.getLineCount();
		} else {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first so the recheck runs once, not on every
                    // later layout pass.
                    ViewUtils.removeOnGlobalLayoutListener(contentView, this);
					updateContentExpansion(false);
                }
            });
        }

        int icon = expanded ? R.drawable.ic_expand_less_black_24dp : R.drawable.ic_expand_more_black_24dp;
        expandIcon.setImageResource(icon);
        // When expanded and the text was cut, the short view keeps its place but is hidden and the
        // full view is shown instead; without a cut, the short view simply stays visible.
        contentView.setVisibility(expanded && needsExpansion ? View.INVISIBLE : View.VISIBLE);
        fullContentView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        expandIcon.setVisibility(needsExpansion ? View.VISIBLE : View.GONE);
		
		if (animation) {
            // add animations
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                LayoutTransition transition = new LayoutTransition();
                transition.enableTransitionType(LayoutTransition.CHANGING);
                transition.setDuration(300);
                transition.addTransitionListener(new LayoutTransition.TransitionListener() {
                    @Override
                    public void startTransition(LayoutTransition layoutTransition, ViewGroup container, View view, int i) {}

                    @Override
                    public void endTransition(LayoutTransition layoutTransition, ViewGroup container, View view, int i) {
                        // The transition is detached after its first run, so later layout changes
                        // in the container are not animated.
                        transition.removeTransitionListener(this);
                        // reset listener
                        moreInfoContainer.setLayoutTransition(null);
                    }
                });
                moreInfoContainer.setLayoutTransition(transition);
            }

            // scroll content container to anchor if necessary
            if (expanded && moreInfoContainer != null && anchorView != null && placesView != null) {
                scrollView.postDelayed(this::scrollToMoreInfo, 300);
            }
        }
    }

	// scrolls to show more info block on screen
	/*package*/ final void scrollToMoreInfo() {
		logger.trace("Attempting to scroll more info block");
		// The view may have been destroyed while the scroll was pending.
		if (moreInfoContainer == null || placesView == null || getActivity() == null) return;
		// Scrolls so the block sits 8 dp plus the places container height below the anchor. For
		// example, block at 1400 px, anchor at 200 px, 8 dp as 24 px and places at 120 px give
		// 1056; a zero or negative result means no scroll.
		int targetY = (int) (getScreenY(moreInfoContainer) - getScreenY(anchorView) - AppUtils.dpToPx(8.0F, getActivity()) - placesView.getHeight());
		if (targetY > 0) {
			scrollView.smoothScrollTo(0, targetY);
        }
    }

	/**
	 * Returns the view's top edge in screen coordinates, the second element of
	 * getLocationOnScreen.
	 */
	private int getScreenY(View view) {
    	int[] locationOnScreen = new int[2];
		view.getLocationOnScreen(locationOnScreen);
		return locationOnScreen[1];
    }

	/**
	 * Inflates the reviews block from its stub on first use, then shows up to two reviews, or the
	 * empty text when there are none.
	 */
	private void showReviewsBlock() {
		if (reviewsBlock == null) {
        	View parent = getView();
			if (parent == null) return;

			reviewsBlock = ((ViewStub)parent.findViewById(R.id.reviews_block_stub)).inflate();

			reviewsHeader = (TextView) reviewsBlock.findViewById(R.id.reviews_header);
			reviewsEmptyView = (TextView) reviewsBlock.findViewById(R.id.reviews_empty_view);
			firstReviewView = (LinearLayout) reviewsBlock.findViewById(R.id.first_review);
			secondReviewView = (LinearLayout) reviewsBlock.findViewById(R.id.second_review);
			reviewsMoreView = (TextView) reviewsBlock.findViewById(R.id.more_reviews);
        }

        boolean hasReviews = reviews != null && !reviews.isEmpty();

		reviewsHeader.setVisibility(hasReviews ? View.VISIBLE : View.GONE);
        reviewsEmptyView.setVisibility(hasReviews ? View.GONE : View.VISIBLE);

        firstReviewView.setVisibility(hasReviews ? View.VISIBLE : View.GONE);
        // The second review row needs at least two reviews; the "more" label with the total count
        // is shown for any non-empty list, so five reviews bind the first two and report five.
        secondReviewView.setVisibility(hasReviews && reviews.size() >= 2 ? View.VISIBLE : View.GONE);
        reviewsMoreView.setVisibility(hasReviews ? View.VISIBLE : View.GONE);

		// Header, empty text and "more" label all lead to the same handler.
		View.OnClickListener clickListener = this::openBooking;

		reviewsHeader.setOnClickListener(clickListener);
        reviewsEmptyView.setOnClickListener(clickListener);
        reviewsMoreView.setOnClickListener(clickListener);

        if (hasReviews) {
			reviewsMoreView.setText(getString(R.string.event_show_more_reviews, reviews.size()));
			bindReviewView(firstReviewView, reviews.get(0));
			if (reviews.size() >= 2) {
				bindReviewView(secondReviewView, reviews.get(1));
			}
		}
	}
	
	void openBooking(View v) {
		// Only activities implementing ItemEventListener receive the chosen event.
		if (getActivity() instanceof ItemEventListener) {
			((ItemEventListener)getActivity()).eventChosen(event);
		}
	}
	
	private void bindReviewView(LinearLayout view, ReviewObject event) {
		// header
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView posted = (TextView) view.findViewById(R.id.posted);
		TextView content = (TextView) view.findViewById(R.id.content);

        // name
        String nameText = event.name;
        // A missing reviewer name hides the name view instead of showing an empty line.
        name.setText(nameText != null ? nameText.toUpperCase() : "");
		name.setVisibility(nameText != null ? View.VISIBLE : View.GONE);

        // posted
        if (event.posted != null) {
            // The posted date is formatted with a pattern taken from resources on each bind.
            SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.posted_format));
            posted.setText(dateFormat.format(event.posted));
            posted.setVisibility(View.VISIBLE);
        } else {
            posted.setVisibility(View.GONE);
        }

        // content
        String contentText = event.content;
        // Null content becomes an empty string, so a reused row never keeps earlier text.
        content.setText(contentText == null ? "" : contentText);
    }

    @Override
    public void toggleFavourite() {
        // The flag is flipped locally, saved through the favourite DAO, announced to the toolbar
        // owner over the event bus, and logged as an add or remove action.
        if (event == null) return;

        favourite = !favourite;
        DatabaseManager.getInstance().getDatabaseHelper().getFavouriteStatusDao().setEventFavourite(event, favourite);

        refreshStarButton();

        // track
        Analytics.logEventWithParams(AnalyticsCategory.EVENTS
                , getString(favourite
						? R.string.event_favourite_add_action
						: R.string.event_favourite_remove_action)
                , event.getLocalizedName()
				, "Event Id", eventId);
    }

    @Override
    public void refreshStarButton() {
        logger.trace("Refreshing starred button state for item: {}", event);
        // The button state is not set here directly; whoever listens for FavoriteChangedEvent on
        // the bus draws it.
        EventBus.getDefault().post(new FavoriteChangedEvent(this, favouriteEnabled, favourite));
    }

    /**
     * Called from the favourite stream, so the stored value replaces any local state and the
     * button follows it.
     */
    void setFavourite(Boolean favourite) {
        this.favourite = favourite;
        refreshStarButton();
    }
	
	void onEventLoaded(EventObject event) {
        this.event = event;
        // Draws at once only when attached and resumed; otherwise the flag makes onResume draw
        // later.
        initImageLoading();
    }

    void onEventError(Throwable error) {
        // A failed event load shows the overlay through the base class instead of the content.
        showOverlay();
    }

    /**
     * True when at least one of the three loads is in the LOADING phase.
     */
    static Boolean isAnyLoading(LoadingState eventloading, LoadingState reviewsloading, LoadingState placesloading) {
       return eventloading.getState() == LoadPhase.LOADING
                || reviewsloading.getState() == LoadPhase.LOADING
                || placesloading.getState() == LoadPhase.LOADING;
    }

    void setProgressVisible(Boolean visible) {
        this.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Each new reviews list redraws the block; if the view is not there yet, showReviewsBlock
     * returns without drawing.
     */
    void setReviews(List reviews) {
        this.reviews = reviews;
        showReviewsBlock();
    }

    static void logReviewsUpdated(Boolean updated) {
        logger.trace("Reviews updated: {}", updated);
    }

    private void onReviewsError(Throwable throwable) {
        logger.trace("Failed to updated review for event {}", eventId);
    }

    void setPlaces(List<ItemWithShowTimes> event) {
        this.places = event;
        // Places can arrive before the event; they are then drawn later by animateOverlayIn
        // through showInfoBlock.
        if (this.event != null) {
            showInfoBlock();
        }
    }

    static void logPlacesUpdated(Boolean event) {
        logger.trace("Event places updated: {}", event);
    }

    void onPlacesError(Throwable throwable) {
        logger.trace("Failed to updated places for event {}", eventId);
    }

    private void initImageLoading() {
        if (isAdded() && isResumed()) {
            animateOverlayIn();
        } else {
            needsRefresh = true;
        }
    }
	
	@Override
	public void clearMenu(Toolbar toolbar) {
		super.clearMenu(toolbar);

        // The share provider records its history under its own file name; the toolbar click
        // listener is replaced so this fragment handles the menu.
        toolbar.inflateMenu(R.menu.fragment_media);

		shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(
                toolbar.getMenu().findItem(R.id.share));
        shareActionProvider.setShareHistoryFileName("event_share_history.xml");

		toolbar.setOnMenuItemClickListener(this::handleMenuItem);
	}
	
	boolean handleMenuItem(MenuItem menuItem) {
		// Every item counts as handled, since true is returned for all ids.
		switch (menuItem.getItemId()) {
			case R.id.share: {
				// share action
				if (event != null) {
					// The share intent is built only when the event is loaded, from its current
					// names and preview.
					shareActionProvider.setShareIntent(createShareIntent());
				}
				break;
			}
			
			case R.id.add_to_calendar: {
				// A false result from the calendar helper leads to a toast saying no calendar app
				// is available.
				if (event != null && !CalendarIntents.addEventToCalendar(getActivity(), event)) {
					Toast.makeText(getActivity(),
							getString(R.string.calendar_app_missing)
							, Toast.LENGTH_LONG).show();
				}
				break;
			}
			
			case R.id.search_similar: {
				// Searches for similar items by passing the event id as the query with an events
				// theme.
				if (getActivity() instanceof QueryListener) {
					((QueryListener)getActivity()).onQuerySubmitted(eventId, new EventsTheme());
            	}
				break;
			}
		}
		return true;
	}
	
	/**
	 * The text holds the localized name, the localized preview, a blank line and a header built
	 * from the app name and a signature; the subject repeats the name.
	 */
	private Intent createShareIntent() {
		String subject = getString(R.string.share_event_subject, LocaleUtils.selectLocalizedText(event.name_ru, event.name_en));
		String textHeader = getString(R.string.share_content_header, getString(R.string.app_name), getString(R.string.share_signature));
		
		String text = String.format("%s\n" 		// event name
									+ "%s\n" 	// preview text
									+ "\n" 		// empty line
									+ "%s",		// more info
									  LocaleUtils.selectLocalizedText(event.name_ru, event.name_en)
								    , LocaleUtils.selectLocalizedText(event.preview_ru, event.preview_en)
								    , textHeader);

		return new Intent(Intent.ACTION_SEND)
			.putExtra(Intent.EXTRA_SUBJECT, subject)
			.putExtra(Intent.EXTRA_TEXT, text)
			.setType("text/plain");
	}
}
