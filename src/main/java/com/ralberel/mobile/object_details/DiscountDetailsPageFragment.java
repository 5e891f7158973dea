/*
 * Displays one discount's details: title, coupon count and expiry, percent and price labels, a
 * link button, an expandable facts block and connection views. onCreate reads the discount id from
 * the arguments and loads the discount and its favourite flag on a background thread, then hands
 * them to the main thread through setDiscount. Rendering happens in refreshScreen, which runs only
 * once the discount is loaded and the fragment is resumed; otherwise refreshPending defers it to
 * the next onResume. Optional sections come from ViewStubs inflated lazily and released in
 * onDestroyView, and favourite changes and location updates travel over EventBus.
 */
package com.ralberel.mobile.object_details;

import android.animation.LayoutTransition;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.analytics.Analytics;
import com.ralberel.mobile.analytics.AnalyticsCategory;
import com.ralberel.mobile.common.util.UserAgent;
import com.ralberel.mobile.common.views.AutoResizeTextView;
import com.ralberel.mobile.common.views.ObservableScrollView;
import com.ralberel.mobile.common.views.ProgressBarLine;
import com.ralberel.mobile.common.views.ScrollListener;
import com.ralberel.mobile.data.DiscountObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.data.ObjectConnectionXRef;
import com.ralberel.mobile.db.DatabaseManager;
import com.ralberel.mobile.location.LocationHolder;
import com.ralberel.mobile.main.PickListener;
import com.ralberel.mobile.theme.DiscountsTheme;

import java.util.Collection;

import de.greenrobot.event.EventBus;

import org.joda.time.Days;
import org.joda.time.Instant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiscountDetailsPageFragment extends BaseObjectDetailsPageFragment {

    static final Logger logger = LoggerFactory.getLogger(DiscountDetailsPageFragment.class);

    /**
     * Root of the inflated facts stub. It is null until updateInfo first needs it, and null again
     * after onDestroyView.
     */
    View infoBlock;


    private LayoutInflater inflater3;
    private ProgressBarLine progressBar;
    AutoResizeTextView titleText;
    private LinearLayout couponLayout;
    private TextView couponCountText;
    private TextView couponExpiryText;
    private TextView percentText;
    private TextView priceText;
    private Button linkButton;
    private TextView previewText;
    private TextView infoTitleText;
    private View infoArrow;
    private TextView contentLabel;
    private TextView contentText;
    private TextView featuresLabel;
    private TextView featuresText;
    private TextView termsLabel;
    private TextView termsText;
    private LinearLayout contentLayout;
    private LinearLayout connectionsContainer;
    ObservableScrollView scrollView;
    /**
     * Read from the fragment arguments in onCreate. It keys the database lookup and is attached to
     * every analytics event.
     */
    private String discountId;
    private boolean favourite;
    private boolean starEnabled = true;
    private boolean progressVisible;
    /**
     * Makes the screen analytics event fire once per fragment instance rather than on every
     * refresh.
     */
    private boolean tracked;
    private Location location;
    /**
     * Set on every onStart and whenever data arrives while the fragment is not resumed. Only
     * refreshScreen clears it, and only when a discount is present, so a missing discount keeps it
     * set for the next onResume.
     */
    private boolean refreshPending;
    /**
     * Stamped in onResume. onPause reports the time elapsed since then as the screen loading
     * timing.
     */
    private long viewStartTime;
    private DiscountObject discount;
    /**
     * Expanded state of the facts block, flipped by its click listener. It is kept in a field, so
     * it persists across refreshes within this instance.
     */
    boolean infoExpanded;

    /**
     * The id travels in the arguments Bundle under "extra_discount_id", which onCreate reads back.
     */
    public static DiscountDetailsPageFragment newInstance(String discountId) {
        Bundle args = new Bundle();
        args.putString("extra_discount_id", discountId);
        DiscountDetailsPageFragment fragment = new DiscountDetailsPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the load starts, because the background thread captures this id.
        discountId = getArguments().getString("extra_discount_id");
        animateOverlayIn();
    }

    private void animateOverlayIn() {
        final String discountId = this.discountId;
        // Loads the discount and its favourite state off the main thread.
        new Thread() {

            @Override
            public void run() {
                // Runs on the worker thread, so both database reads happen before any UI work is
                // posted back.
                final com.ralberel.mobile.db.DatabaseHelper db = DatabaseManager
                        .getInstance()
                        .getDatabaseHelper();
                final DiscountObject discount = db.getDiscountDao().getDiscountObjectById(discountId);
                final boolean isFavourite = db.getFavouriteStatusDao().isDiscountFavourite(discount);
                FragmentActivity activity = getActivity();
                // If the fragment has been detached, the result is dropped and discount stays
                // null, so refreshScreen keeps doing nothing.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setDiscount(discount, isFavourite);
                        }
                    });
                }
            }
        }
         .start();
    }


    /**
     * Called on the main thread. It renders at once if resumed, and otherwise leaves the work to
     * onResume.
     */
    private void setDiscount(DiscountObject discount, boolean favourite) {
        this.discount = discount;
        this.favourite = favourite;
        refreshIfVisible();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inflater3 = LayoutInflater.from(getActivity());
        titleText = (AutoResizeTextView) view.findViewById(R.id.title_text);
        progressBar = (ProgressBarLine) view.findViewById(R.id.progress);
        scrollView = (ObservableScrollView) view.findViewById(R.id.scroll_view);
        contentLayout = (LinearLayout) scrollView.findViewById(R.id.content_layout);
        // Bounds the auto-resizing title between the header minimum and maximum text sizes taken
        // from resources.
        titleText.setMinTextSize(getActivity().getResources().getDimension(R.dimen.header_title_min_textSize));
        titleText.setMaxTextSize(getActivity().getResources().getDimension(R.dimen.header_title_max_textSize));
        // Each scroll event moves the gallery through scrollListener, defined at the end of the
        // class.
        scrollView.setScrollViewListener(scrollListener);
        View priceLayout = view.findViewById(R.id.price_layout);
        percentText = (TextView) priceLayout.findViewById(R.id.percent_text);
        priceText = (TextView) priceLayout.findViewById(R.id.price_text);
        linkButton = (Button) priceLayout.findViewById(R.id.link_button);
        previewText = (TextView) priceLayout.findViewById(R.id.preview_text);
    }

    /**
     * Clears only the views that come from ViewStubs. Nulling them makes updateCoupons, updateInfo
     * and updateConnections inflate the new view's stubs on the next refresh, instead of writing
     * into views of the destroyed layout. Views found in onViewCreated are reassigned there.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        couponLayout = null;
        couponCountText = null;
        couponExpiryText = null;
        infoBlock = null;
        infoTitleText = null;
        infoArrow = null;
        contentLabel = null;
        contentText = null;
        featuresLabel = null;
        featuresText = null;
        termsLabel = null;
        termsText = null;
        connectionsContainer = null;
    }

    @Override
    protected Collection<MediaUnit> getMediaUnits() {
        // Assumes discount is loaded; called before the background load finishes, this would throw
        // a NullPointerException.
        return discount.mediaunits;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces a refresh on every return to the foreground, even if data was already rendered.
        refreshPending = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshPending) {
            refreshScreen();
        }
        // A sticky registration delivers the last posted LocationHolder immediately, so a location
        // known before this fragment resumed still arrives.
        EventBus.getDefault().registerSticky(this);
        viewStartTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Timing is only logged once a discount with a name has loaded.
        if (discount != null && discount.name != null) {
            Analytics.logTiming(getString(R.string.PERF_SCREEN_LOADING_TIME),
                    System.currentTimeMillis() - viewStartTime, "Discount details",
                    discount.name.getLocalizedString(), "Discount Id", discountId);
        }
    }

    private void refreshIfVisible() {
        // Both checks are needed: views exist only while added, and a refresh before onResume
        // would be repeated anyway because onStart sets refreshPending.
        if (isAdded() && isResumed()) {
            refreshScreen();
        } else {
            refreshPending = true;
        }
    }

    private void refreshScreen() {
        // With no discount yet, nothing is drawn and refreshPending stays as it was.
        if (discount != null) {
            refreshPending = false;
            logger.trace("refreshScreen for discount {}", discountId);
            if (!tracked) {
                tracked = true;
                Analytics.logScreen("DISCOUNT: " + discount.getLocalizedName());
            }
            // Transitions are off while all sections change at once, so the bulk update is not
            // animated, and back on afterwards, so later changes such as expanding the facts block
            // animate.
            disableLayoutTransition();
            updateProgress();
            titleText.setText(discount.getLocalizedName());
            showGallery();
            updateCoupons();
            updatePrices();
            updateInfo();
            updateConnections();
            refreshStarButton();
            enableLayoutTransition();
        }
    }

    private void disableLayoutTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentLayout.setLayoutTransition(null);
        }
    }

    private void enableLayoutTransition() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentLayout.setLayoutTransition(new LayoutTransition());
        }
    }

    private void updateProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name. The location
     * is stored even before the discount loads.
     */
    public void onEventMainThread(LocationHolder locationHolder) {
        this.location = locationHolder.getLocation();
        if (discount != null) {
            onLocationUpdated();
        }
    }

    private void onLocationUpdated() {
    }


    private void updateCoupons() {
        // The coupon stub is inflated once per view. If the view is already gone, the update is
        // skipped.
        if (couponLayout == null) {
            View view = getView();
            if (view == null) {
                return;
            }
            couponLayout = (LinearLayout) ((ViewStub) view.findViewById(R.id.coupon_stub))
                    .inflate();
            couponCountText = (TextView)couponLayout.findViewById(R.id.coupon_count_text);
            couponExpiryText = (TextView)couponLayout.findViewById(R.id.coupon_expiry_text);
        }

        // The count is used as both the plural selector and the format argument: for example, 3
        // selects the "other" form and prints 3.
        int couponCount = discount.couponleft;
        couponCountText.setText(getResources().getQuantityString(R.plurals.f_discount_coupons_count, couponCount, couponCount));

        // Days from today until the discount ends.
        org.joda.time.Instant now = org.joda.time.Instant.now();
        org.joda.time.Instant end = new org.joda.time.Instant(discount.endtime);
        // Only whole days are counted: an end 36 hours away gives 1, and one 10 hours away gives
        // 0.
        int daysLeft = org.joda.time.Days.daysBetween(now, end).getDays();
        String expiryText;
        // Zero days still counts as running, so on its last day the discount shows the days plural
        // rather than the expired label. Only a passed end shows the expired label.
        if (!end.isBefore(now)) {
            String days = getResources().getQuantityString(R.plurals.f_discount_expires_days, daysLeft, daysLeft);
            expiryText = days;
        } else {
            expiryText = getString(R.string.f_discount_expired_label);
        }
        couponExpiryText.setText(expiryText);
    }

    private void updatePrices() {
        int color = getResources().getColor(R.color.a_green);
        // The color is formatted as hex and its first two digits, the alpha byte, are dropped; for
        // example FF4CAF50 becomes "#4CAF50". The size is truncated, so 25.7 prints as "-25%".
        String percentHtml = getString(R.string.f_discount_percent_label,
                new Object[] {
                        "#" + String.format("%X", color).substring(2),
                        String.format("-%d%%", ((int)discount.size))});
        percentText.setText(Html.fromHtml(percentHtml));

        String oldPrice = discount.getLocalizedOldPrice();
        String newPrice = discount.getLocalizedNewPrice();
        // Without a new price the label is cleared, even if an old price exists.
        if (!TextUtils.isEmpty(newPrice)) {
            SpannableStringBuilder label = new SpannableStringBuilder();
            label.append(getString(R.string.f_discount_price_label));
            label.append(' ');

            // The old price is struck through and followed by two spaces, giving for example
            // "Price: 100  80" with 100 crossed out.
            if (!TextUtils.isEmpty(oldPrice)) {
                int start1 = label.length();
                label.append(oldPrice);
                int end1 = label.length();
                label.append("  ");

                label.setSpan(new StrikethroughSpan(), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            int start2 = label.length();
            label.append(newPrice);
            int end2 = label.length();

            // Only the new price is green, bold and 1.2 times the size; the span indices are taken
            // after appending, so they cover exactly that text.
            label.setSpan(new ForegroundColorSpan(color), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setSpan(new StyleSpan(Typeface.BOLD), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setSpan(new RelativeSizeSpan(1.2f), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            priceText.setText(label);
        } else {
            priceText.setText("");
        }

        String discountUrl = discount.discounturl;
        // The button appears only when a URL exists, and its listener is replaced on each refresh.
        if (!TextUtils.isEmpty(discountUrl)) {
            linkButton.setVisibility(View.VISIBLE);
            linkButton.setOnClickListener(view -> openDiscountUrl(discountUrl, view));
        } else {
            linkButton.setVisibility(View.GONE);
        }

        String previewLabel = discount.getLocalizedPreview();
        previewText.setText(previewLabel);
    }

    void openDiscountUrl(String discountUrl, View view) {

        // Without a network connection, an error is shown instead. If the activity is not a
        // PickListener, the click does nothing.
        if (UserAgent.isNetworkAvailable(getActivity())) {
            if(getActivity() instanceof PickListener){
                PickListener pickListener = (PickListener)getActivity();
                pickListener.onValuesChosen(discountUrl, null, new DiscountsTheme());
            }
        } else {
            showLoadError();
        }
    }

    private void updateInfo() {
        boolean hasContent = !TextUtils.isEmpty(discount.getLocalizedContent());
        boolean hasFeatures = !TextUtils.isEmpty(discount.getLocalizedFeatures());
        boolean hasTerms = !TextUtils.isEmpty(discount.getLocalizedTerms());
        // The block appears if any one of the three texts is non-empty.
        boolean hasInfo = hasContent || hasFeatures || hasTerms;

        if (hasInfo) {
            if (infoBlock == null) {
                View view = getView();
                if (view == null) {
                    return;
                }

                infoBlock = ((ViewStub) view.findViewById(R.id.facts_stub)).inflate();
                // These lookups search the whole fragment view, which now contains the inflated
                // facts layout.
                infoTitleText = (TextView) view.findViewById(R.id.info_title_text);
                infoArrow = view.findViewById(R.id.info_arrow);
                contentLabel = (TextView)view.findViewById(R.id.content_label);
                contentText = (TextView)view.findViewById(R.id.content_text);
                featuresLabel = (TextView)view.findViewById(R.id.features_label);
                featuresText = (TextView)view.findViewById(R.id.features_text);
                termsLabel = (TextView)view.findViewById(R.id.terms_label);
                termsText = (TextView)view.findViewById(R.id.terms_text);
            }

            // Reset on each refresh; each click flips infoExpanded and re-applies visibility with
            // the scroll animation.
            infoBlock.setOnClickListener(new View.OnClickListener () {
                @Override
                public void onClick(View v) {
                    infoExpanded = !infoExpanded;
                    updateInfoBlock(true);
                }
            });

            // Only non-empty texts are set. updateInfoBlock hides the empty pairs.
            if (hasContent) {
                contentText.setText(discount.getLocalizedContent());
            }

            if (hasFeatures) {
                featuresText.setText(discount.getLocalizedFeatures());
            }

            if (hasTerms) {
                termsText.setText(discount.getLocalizedTerms());
            }

            // Applies the current expanded state without scrolling.
            updateInfoBlock(false);
        } else {
            // With no info, an already inflated block is hidden; a never-inflated stub stays
            // uninflated.
            if (infoBlock != null) {
                infoBlock.setVisibility(View.GONE);
            }
        }
    }

    private void updateInfoBlock(boolean animated) {
        boolean hasContent = !TextUtils.isEmpty(discount.getLocalizedContent());
        boolean hasFeatures = !TextUtils.isEmpty(discount.getLocalizedFeatures());
        boolean hasTerms = !TextUtils.isEmpty(discount.getLocalizedTerms());

        // The minus icon is shown when expanded and the plus icon when collapsed.
        int rightIconId = infoExpanded ? R.drawable.ic_content_minus_grey600_24dp : R.drawable.ic_content_new_grey600_24dp;
        infoTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.facts_icon, 0, rightIconId, 0);
        infoArrow.setVisibility(infoExpanded ? View.VISIBLE : View.GONE);

        // Each label and text pair is shown only when expanded and non-empty; for example,
        // expanded with only terms, just the terms pair is visible.
        contentLabel.setVisibility(infoExpanded && hasContent ? View.VISIBLE : View.GONE);
        contentText.setVisibility(infoExpanded && hasContent ? View.VISIBLE : View.GONE);
        featuresLabel.setVisibility(infoExpanded && hasFeatures ? View.VISIBLE : View.GONE);
        featuresText.setVisibility(infoExpanded && hasFeatures ? View.VISIBLE : View.GONE);
        termsLabel.setVisibility(infoExpanded && hasTerms ? View.VISIBLE : View.GONE);
        termsText.setVisibility(infoExpanded && hasTerms ? View.VISIBLE : View.GONE);

        if (animated && infoExpanded) {
            // Scrolling waits 300 ms, so the block's position is read only after the newly visible
            // rows have had time to lay out.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logger.trace("Attempting to scroll more info block");
                    if (infoBlock != null) {
                        // Brings the block's top to just below the title's height.
                        scrollView.smoothScrollTo(0, infoBlock.getTop() - titleText.getHeight());
                    }
                }
            }, 300);
        }
    }

    private void updateConnections() {
        Collection<ObjectConnectionXRef> connectionXRefs = discount.connectionXRefs;
        // Only connections that pass isConnectionDisplayable are counted, and the count only
        // decides whether the section is shown.
        int connectionCount = 0;
        if (connectionXRefs != null) {
            for (ObjectConnectionXRef xref : connectionXRefs) {
                if (isConnectionDisplayable(xref.connection)) {
                    connectionCount++;
                }
            }
        }

        if (connectionCount > 0) {
            if (connectionsContainer == null) {
                View view = getView();
                if (view == null) {
                    return;
                }
                connectionsContainer =
                        (LinearLayout) ((ViewStub) view.findViewById(R.id.connections_stub))
                                .inflate();
            }
            connectionsContainer.setVisibility(View.VISIBLE);
            // Old views are removed before re-adding, so repeated refreshes do not duplicate
            // connection rows.
            connectionsContainer.removeAllViews();
            addConnectionViews(connectionsContainer, connectionXRefs);
        } else {
            if (connectionsContainer != null) {
                connectionsContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void toggleFavourite() {
        // Ignored until the discount has loaded. The new state is written to the database on the
        // calling thread before the star is redrawn.
        if (discount != null) {
            favourite = !favourite;
            DatabaseManager.getInstance().getDatabaseHelper().getFavouriteStatusDao()
                    .setDiscountFavourite(discount, favourite);
            refreshStarButton();
            Analytics.logEventWithParams(AnalyticsCategory.DISCOUNTS,
                                         getString(favourite ? R.string.GA_EVENT_ADD_TO_FAVOURITES : R.string.GA_EVENT_REMOVE_FROM_FAVOURITES),
                                         discount.getLocalizedName(),
                                         "Discount Id", discountId);

        }
    }

    @Override
    public void refreshStarButton() {
        logger.trace("Refreshing starred button state for item: {}", discount);
        // The star state is posted as an event rather than set directly. Listeners receive this
        // fragment, starEnabled and the current favourite flag.
        EventBus.getDefault().post(new FavoriteChangedEvent(this, starEnabled, favourite));
    }

    // Moves the gallery at half the scroll speed.
    private ScrollListener scrollListener = new ScrollListener() {
        @Override
        public void onScrolled(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {
            if (galleryContainer != null) {
                // Integer division halves the offset; for example, y = 301 moves the gallery by
                // 150.
                galleryContainer.setTranslationY(y / 2);
            }
        }
    };


}
