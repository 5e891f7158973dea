/*
 * Shows the reviews of one item, discount or event and lets the user start writing a new one.
 * onCreate takes the first non-null of item, discount and event from the arguments, and that
 * object decides the id, title, theme and ReviewsPresenter. Between onStart and onStop, three
 * subscriptions feed the screen: the loading state toggles the progress view, the review list goes
 * to ReviewsAdapter, and the load result either hides the error banner or shows it. The write
 * button passes the object id and theme to the activity, unless the local database records that a
 * review for this object was already published.
 */
package com.ralberel.mobile.object_reviews;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.categories.LoadPhase;
import com.ralberel.mobile.categories.LoadingState;
import com.ralberel.mobile.categories.ReviewsPresenter;
import com.ralberel.mobile.common.util.SchedulerTransformers;
import com.ralberel.mobile.common.util.ViewUtils;
import com.ralberel.mobile.data.DiscountObject;
import com.ralberel.mobile.data.EventObject;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.theme.DefaultTheme;
import com.ralberel.mobile.theme.DiscountsTheme;
import com.ralberel.mobile.theme.EventsTheme;
import com.ralberel.mobile.theme.Theme;
import com.ralberel.mobile.main.BaseFragment;
import com.ralberel.mobile.main.ResponseCallback;
import com.ralberel.mobile.navigation.NavigationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.List;

public class ObjectReviewsFragment extends BaseFragment {

    private static final Logger LOG = LoggerFactory.getLogger(ObjectReviewsFragment.class);

    // Extras

    private static final String EXTRA_UNIT = "EXTRA_UNIT";
    /**
     * Only one of these extras is set per fragment; onCreate reads all three, and the missing ones
     * come back null.
     */
    private static final String EXTRA_DISCOUNT = "EXTRA_DISCOUNT";
    private static final String EXTRA_EVENT = "EXTRA_EVENT";

    // Model

    private ReviewsPresenter model;
    /**
     * Assigned in onStart and released in onStop, so each start opens fresh subscriptions.
     */
    private rx.Subscription refreshSubscription;
    private rx.Subscription stateSubscription;
    private rx.Subscription reviewsSubscription;

    // Info

    private ItemObject item;
    private DiscountObject discount;
    private EventObject event;

    // These values are extracted from corresponding *Object classes

    private String objectId;

    private String objectName;

    // Theme passed to the base fragment; the instance depends on the object type

    private Theme reviewSource;

    // Views

    private View backButton;
    private TextView titleView;

    private View writeButton;

    private ListView reviewsList;
    private View emptyView;

    private FrameLayout container;
    private View loadingView;
    private TextView errorView;

    // Adapter

    private ReviewsAdapter adapter;

    public static ObjectReviewsFragment newInstance(ItemObject item) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(EXTRA_UNIT, item);

        ObjectReviewsFragment screen = new ObjectReviewsFragment();
        screen.setArguments(arguments);
        return screen;
    }

    public static ObjectReviewsFragment newInstance(EventObject event) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(EXTRA_EVENT, event);

        ObjectReviewsFragment screen = new ObjectReviewsFragment();
        screen.setArguments(arguments);
        return screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // A missing key yields null, and the three helpers below rely on that to find the one
        // object that was passed.
        item = (ItemObject) arguments.getSerializable(EXTRA_UNIT);
        discount = (DiscountObject) arguments.getSerializable(EXTRA_DISCOUNT);
        event = (EventObject) arguments.getSerializable(EXTRA_EVENT);

        // All three helpers test item, discount and event in the same order, so the same object
        // decides the id, theme and model. When none is present, each helper logs an error and
        // leaves its field null.
        readObjectFields();
        createReviewSource();
        createModel();

        // Created here rather than with the view, so the adapter outlives the view and is attached
        // to each new ListView in onViewCreated.
        adapter = new ReviewsAdapter(getActivity());
    }

    private void readObjectFields() {
        if (item != null) {
            objectId = item.id;
            objectName = item.getLocalizedName();
        } else if (discount != null) {
            objectId = discount.id;
            objectName = discount.getLocalizedName();
        } else if (event != null) {
            objectId = event.id;
            objectName = event.getLocalizedName();
        } else {
            LOG.error("Cannot extract object fields: unknown object type");
        }
    }

    private void createReviewSource() {
        if (item != null) {
            reviewSource = new DefaultTheme();
        } else if (discount != null) {
            reviewSource = new DiscountsTheme();
        } else if (event != null) {
            reviewSource = new EventsTheme();
        } else {
            LOG.error("Cannot create: unknown object type");
        }
    }

    private void createModel() {
        if (item != null) {
            model = new ReviewsPresenter(item);
        } else if (discount != null) {
            model = new ReviewsPresenter(discount);
        } else if (event != null) {
            model = new ReviewsPresenter(event);
        } else {
            LOG.error("Cannot create model: unknown object type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.screen_reviews, container, false);
    }

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyStatusAndBackground(reviewSource, false);

        bindViews(view);
        bindListeners();

        titleView.setText(objectName);

        reviewsList.setAdapter(adapter);

        // setAnimateParentHierarchy needs API 16, hence the version check and the NewApi
        // suppression.
        if (Build.VERSION.SDK_INT >= 16) {
            LayoutTransition transition = new LayoutTransition();
            transition.setAnimateParentHierarchy(false);
            // With null CHANGE_APPEARING and CHANGE_DISAPPEARING animators, the other children of
            // the container jump to their new places without animation when a child appears or
            // disappears.
            transition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
            transition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
            container.setLayoutTransition(transition);
        }
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.object_titleView);
        backButton = view.findViewById(R.id.object_backView);
        writeButton = view.findViewById(R.id.reviews_writeView);
        reviewsList = (ListView) view.findViewById(R.id.reviews_listView);
        emptyView = view.findViewById(R.id.empty_reviewsView);
        loadingView = view.findViewById(R.id.reviews_loadingView);
        errorView = (TextView) view.findViewById(R.id.reviews_errorView);
        container = (FrameLayout) view.findViewById(R.id.reviews_container);
    }

    private void bindListeners() {
        backButton.setOnClickListener(backListener);
        writeButton.setOnClickListener(writeListener);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Raw Action1 callbacks are used, so each value is cast here; the state stream only drives
        // the loading view.
        stateSubscription = model.observeState()
                .compose(SchedulerTransformers.getSchedulerTransformer())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        updateLoadingState((LoadingState) o);
                    }
                });
        reviewsSubscription = model.reviews()
                .compose(SchedulerTransformers.getSchedulerTransformer())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        adapter.setReviews((List) o);
                    }
                });
        // Passing an error action means a failed load shows the error banner instead of hitting
        // RxJava's missing-handler error.
        refreshSubscription = model.load()
                .compose(SchedulerTransformers.getSchedulerTransformer())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onReviewsLoaded((Boolean) o);
                    }
                }, new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        onReviewsError((Throwable) o);
                    }
                });
    }

    private void updateLoadingState(LoadingState state) {
        // Only the LOADING phase shows the progress view; every other phase hides it.
        loadingView.setVisibility(state.getState() == LoadPhase.LOADING ? View.VISIBLE : View.GONE);
    }

    void onReviewsLoaded(Boolean loaded) {
        LOG.trace("Reviews updated for object id {}", objectId);
        errorView.setVisibility(View.GONE);
        // Driven by the adapter's current count, so a successful load that returns no reviews
        // shows the empty view.
        emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    void onReviewsError(Throwable e) {
        LOG.error("Failed to update reviews for object id {}", objectId);
        errorView.setVisibility(View.VISIBLE);
        // With no reviews listed, the banner reads as a connection problem. With reviews already
        // listed, it says they could not be updated, and the older reviews stay visible.
        errorView.setText(adapter.getCount() == 0
                ? R.string.object_reviews_noInternet : R.string.object_reviews_cannotUpdate);
        // Deferred until errorView has been laid out, because its height is only known after
        // layout.
        ViewUtils.runAfterLayout(errorView, ObjectReviewsRefreshTask.create(this));
    }

    final void animateIn() {
        // Starts one full height below its place and slides up over 300 ms; before layout
        // getHeight returns 0, so the view would not move.
        errorView.setTranslationY(errorView.getHeight());
        errorView.animate().translationY(0).setDuration(300).start();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with onStart, which reassigns all three fields each time, so every stop releases
        // the subscriptions of the latest start.
        stateSubscription.unsubscribe();
        reviewsSubscription.unsubscribe();
        refreshSubscription.unsubscribe();
    }

    // Controls

    private final View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackClicked(v);
        }
    };

    private final View.OnClickListener writeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onWriteClicked(v);
        }
    };

    private void onBackClicked(View v) {
        Activity activity = getActivity();
        // The click does nothing if the activity does not implement NavigationCallback.
        if (activity instanceof NavigationCallback) {
            ((NavigationCallback) activity).onAction();
        }
    }

    private void onWriteClicked(View v) {
        // NewReviewFragment sets this flag after a successful post for the same id.
        boolean reviewPublished = DatabaseManager.getInstance().getDatabaseHelper().getReviewsDao().isReviewPublished(objectId);
        if (reviewPublished) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getActivity().getString(R.string.new_review_already_published));
            builder.setPositiveButton(android.R.string.ok, null);
            builder.show();
        } else {
            Activity activity = getActivity();
            // The activity receives the object id and theme; if it does not implement
            // ResponseCallback, the click does nothing.
            if (activity instanceof ResponseCallback) {
                ((ResponseCallback) activity).onResponse(objectId, reviewSource);
            }
        }
    }
}
