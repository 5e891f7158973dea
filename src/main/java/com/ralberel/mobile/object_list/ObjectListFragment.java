/*
 * A base fragment for lists of items. It inflates a shared list screen through a themed inflater
 * and sets up a RecyclerView as either a vertical list with dividers or a two-column grid. It
 * wires the nav, menu, map and sort controls to the hosting activity through interface checks.
 * onCreate builds the adapter and loader from subclass factories, and onViewCreated finds the
 * views and builds the sort checkboxes. onResume subscribes to the loader's loading-state, data
 * and event streams, and onPause unsubscribes them, so each resume opens fresh subscriptions. A
 * load error shows a last-updated date when the adapter already holds items, and an error dialog
 * otherwise.
 */
package com.ralberel.mobile.object_list;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberel.mobile.R;
import com.ralberel.mobile.categories.LoadPhase;
import com.ralberel.mobile.categories.LoadingState;
import com.ralberel.mobile.categories.SortableDataLoader;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.common.util.SchedulerTransformers;
import com.ralberel.mobile.common.util.ViewUtils;
import com.ralberel.mobile.common.views.CenteredLinearLayoutManager;
import com.ralberel.mobile.common.views.DividerItemDecoration;
import com.ralberel.mobile.common.views.GridSpacingItemDecoration;
import com.ralberel.mobile.data.ObjectSortOption;
import com.ralberel.mobile.main.BaseFragment;
import com.ralberel.mobile.main.ItemState;
import com.ralberel.mobile.main.MapController;
import com.ralberel.mobile.maps.MapItemInfo;
import com.ralberel.mobile.navigation.CategoryNavigationView;
import com.ralberel.mobile.navigation.NavigationCallback;
import com.ralberel.mobile.object_list.adapter.ItemAdapterBase;
import com.ralberel.mobile.theme.DefaultTheme;
import com.ralberel.mobile.theme.Theme;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic over the item type T shown by the adapter; ItemState is met by isAvailable2 at the end.
 */
public abstract class ObjectListFragment<T> extends BaseFragment implements ItemState {

    static final Logger LOG = LoggerFactory.getLogger(ObjectListFragment.class);

    /**
     * Built in onCreate by the subclass and may be null; every use in this class checks for null
     * first.
     */
    protected SortableDataLoader<? extends T> dataLoader;
    /**
     * Built in onCreate, before any view exists, so the span lookup, setItems and handleLoadError
     * use it without a null check.
     */
    protected ItemAdapterBase<? extends RecyclerView.ViewHolder, T> adapter;

    private TextView titleView;
    private TextView subtitleView;
    private View sortButton;
    private ImageButton menuButton;
    private LinearLayout sortContainer;
    /**
     * Rebuilt by updateSortOptions and left null when there are no sort options, which
     * updateSortSelection treats as nothing to mark.
     */
    private ArrayList<CheckBox> sortBoxes;

    private View loadingView;
    private TextView dateView;

    protected RecyclerView recyclerView;
    protected ImageButton navButton;

    /**
     * The three subscriptions are opened in onResume and released in onPause.
     */
    private rx.Subscription dataSubscription;
    private rx.Subscription stateSubscription;
    private rx.Subscription flagSubscription;

    /**
     * Set in onViewCreated, or earlier by getTheme if a subclass asks for it first.
     */
    private Theme theme;

    private Location location;
    /**
     * Cached by getInflater so the themed wrapper is built only once.
     */
    private LayoutInflater layoutInflater;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The adapter and loader are created before onViewCreated, which attaches the adapter and
        // reads the loader's sort option.
        adapter = createAdapter();
        dataLoader = createLoader();
    }

    protected abstract SortableDataLoader<? extends T> createLoader();

    /**
     * Indicates whether this fragment is for a list in a grid pattern
     * @return True if this fragment uses a grid, False otherwise
     */
    protected boolean isGridLayout(){

        return false;
    }

    /**
     * Sets the items for the given fragment
     * @param items The items to be set
     */
    protected void setItems(T items){
        // A null value hides the list with INVISIBLE, which keeps its space in the layout; the
        // adapter still receives the null. The list is hidden from onViewCreated until non-null
        // items arrive here.
        adapter.setItem(items);
        boolean empty = items == null;
        recyclerView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
    }

    protected abstract int getLayoutId();
    protected abstract NavButtonStyle getNavButtonStyle();
    protected abstract ItemAdapterBase<? extends RecyclerView.ViewHolder, T> createAdapter();
    protected abstract boolean hasMap();
    protected abstract boolean isSortable();
    protected abstract String getTitle();
    protected abstract String getSubtitle();
    protected abstract ArrayList<MapItemInfo> getMapItems();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle){

        // Uses the themed inflater so the shared layout picks up the style resource that the
        // subclass returns from getLayoutId.
        return getInflater().inflate(R.layout.fragment_object_list, container, false);
    }

    protected LayoutInflater getInflater(){

        if(layoutInflater == null){

            // getLayoutId is passed as the theme resource of the wrapper, so the first call needs
            // an attached activity.
            final ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), getLayoutId());

            layoutInflater = LayoutInflater.from(getActivity()).cloneInContext(wrapper);
        }

        return layoutInflater;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // Replaces any theme made earlier by getTheme; the theme must exist before
        // updateSortOptions colours its dividers.
        theme = createTheme();

        applyStatusAndBackground(theme, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.list);

        LinearLayoutManager layoutManager;

        if(isGridLayout()) {

            // The layout manager always uses two columns, while getSpanCount only feeds the
            // spacing decoration below.
            GridLayoutManager layout = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);

            layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

                @Override
                public int getSpanSize(int position) {

                    int spanCount;

                    // For example, a position whose view type is 10000000 returns span 2, and any
                    // other position returns 1 and shares the row with a neighbour.
                    switch(adapter.getItemViewType(position)){

                        // Items of this view type take the full row
                        case 10000000:
                            spanCount = 2;
                            break;
                        default:
                            spanCount = 1;
                    }

                    return spanCount;
                }
            });

            layoutManager = layout;

            int gridColumns      = getSpanCount();
            int spacingDimension = getSpacing();

            GridSpacingItemDecoration spacingDecoration = new GridSpacingItemDecoration(spacingDimension, gridColumns);

            recyclerView.addItemDecoration(spacingDecoration);

        } else{

            // The linear branch gets a divider decoration instead of grid spacing.
            layoutManager = new CenteredLinearLayoutManager(getActivity());

            addDivider();
        }

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVisibility(View.INVISIBLE);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        NavButtonStyle navButtonStyle = getNavButtonStyle();

        navButton = (ImageButton) view.findViewById(R.id.button_back);
        // Only ARROW_BUTTON gets the back arrow; the other styles get the power image. HOME_BUTTON
        // hides this button and shows the menu button instead, so exactly one of the two is
        // visible.
        navButton.setImageResource(navButtonStyle == NavButtonStyle.ARROW_BUTTON ? R.drawable.back_arrow : R.drawable.power_button);
        navButton.setVisibility(navButtonStyle == NavButtonStyle.HOME_BUTTON ? View.GONE : View.VISIBLE);
        navButton.setOnClickListener(this::onActionClicked);

        menuButton = (ImageButton) view.findViewById(R.id.button_menu);
        menuButton.setVisibility(navButtonStyle == NavButtonStyle.HOME_BUTTON ? View.VISIBLE : View.GONE);
        menuButton.setOnClickListener(this::onFilterClicked);

        titleView = (TextView) view.findViewById(R.id.title);
        updateTitle();

        subtitleView = (TextView) view.findViewById(R.id.subtitle);
        updateSubtitle();

        sortButton = view.findViewById(R.id.button_sort);
        // This button opens the map, despite its id; onResume sets its visibility from hasMap.
        sortButton.setOnClickListener(this::onMapClicked);
        sortContainer = (LinearLayout) view.findViewById(R.id.sort_container);
        // The options must be built first, so that the selection pass finds the checkboxes it
        // marks.
        updateSortOptions();
        updateSortSelection();

        loadingView = view.findViewById(R.id.loading_container);
        // Stays hidden until onLoadingStateChanged reports the LOADING phase.
        loadingView.setVisibility(View.INVISIBLE);
        dateView = (TextView) view.findViewById(R.id.date_label);
    }

    void onActionClicked(View view){

        // If the host activity doesn't implement the interface, the click does nothing; the next
        // two handlers work the same way.
        if(getActivity() instanceof NavigationCallback) {

            ((NavigationCallback) getActivity()).onAction();
        }
    }

    void onFilterClicked(View view){

        if(getActivity() instanceof CategoryNavigationView) {

            ((CategoryNavigationView) getActivity()).setFiltered(true);
        }
    }

    void onMapClicked(View view){

        if(getActivity() instanceof MapController) {

            ArrayList<MapItemInfo> mapItems = getMapItems();

            // A null or empty list shows a toast instead of opening the map, and onItemsShown runs
            // only after items were handed over.
            if(mapItems != null && !mapItems.isEmpty()) {

                ((MapController) getActivity()).showItems(mapItems, theme);

                onItemsShown();

            } else {

                Toast.makeText(getActivity(), R.string.error_market_items_not_available, Toast.LENGTH_LONG).show();
            }
        }
    }

    protected Theme createTheme(){

        return new DefaultTheme();
    }

    /**
     * Creates the theme lazily, so subclasses can call this before onViewCreated has run.
     */
    protected final Theme getTheme(){

        if(theme == null){

            theme = createTheme();
        }

        return theme;
    }

    protected final void updateTitle(){

        String title = getTitle();
        titleView.setText(title);

        // A null or empty title removes the view with GONE, freeing its space; updateSubtitle does
        // the same for the subtitle.
        int visibility = TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE;
        titleView.setVisibility(visibility);
    }

    protected final void updateSubtitle(){

        String subtitle = getSubtitle();
        subtitleView.setText(subtitle);

        int visibility = TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE;
        subtitleView.setVisibility(visibility);
    }

    /**
     * Builds one checkbox per option, with a divider view only between neighbours. For example,
     * two options give checkbox, divider, checkbox; three give three checkboxes and two dividers.
     */
    protected void updateSortOptions() {

        List<ObjectSortOption> sortOptions = getSortOptions();

        if (sortOptions == null || sortOptions.isEmpty()) {

            sortContainer.setVisibility(View.GONE);

            return;
        }

        sortContainer.setVisibility(View.VISIBLE);
        sortContainer.removeAllViews();
        sortBoxes = new ArrayList<>();

        final ContextThemeWrapper wrapper = new ContextThemeWrapper(getActivity(), getLayoutId());

        // With two or fewer options, width 0 plus weight 1 splits the row evenly. With more, each
        // box wraps its text and the weights share out the space that is left.
        boolean shouldFitContent = sortOptions.size() <= 2;
        boolean showDivider = false;

        for (ObjectSortOption sortOption : sortOptions) {

            // Add a divider between views
            if (showDivider) {

                View dividerView = new View(getActivity());
                dividerView.setBackgroundColor(theme.getLinkColor());

                int width = getResources().getDimensionPixelOffset(R.dimen.divider_width);

                sortContainer.addView(dividerView, width, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            CheckBox checkBox = new CheckBox(wrapper, null, R.attr.sortOptionStyle);
            checkBox.setText(SortOptionLabels.getLabel(getResources(), sortOption));
            // The tag is read by sortClickListener and compared by updateSortSelection.
            checkBox.setTag(sortOption);
            checkBox.setOnClickListener(sortClickListener);
            sortBoxes.add(checkBox);

            int weightSum = 1;
            int checkboxWidth = shouldFitContent ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(checkboxWidth, ViewGroup.LayoutParams.MATCH_PARENT, weightSum);

            sortContainer.addView(checkBox, params);
            showDivider = true;
        }
    }

    private void updateSortSelection() {

        if(dataLoader == null || sortBoxes == null){

            return;
        }

        for(CheckBox checkBox : sortBoxes){

            // A box is checked only when its tag is the very object the loader holds as its sort
            // option.
            checkBox.setChecked(checkBox.getTag() == dataLoader.getSortOption());
        }
    }

    protected List<ObjectSortOption> getSortOptions(){

        return Arrays.asList(ObjectSortOption.SORT_BY_NAME, ObjectSortOption.SORT_BY_DISTANCE);
    }

    /**
     * Clicking the option already chosen changes nothing in the loader, but the selection is still
     * re-synced, because a CheckBox toggles itself on every click.
     */
    private final View.OnClickListener sortClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (dataLoader == null) {
                return;
            }

            Object tag = view.getTag();

            if (tag == null) {

                LOG.warn("No tag set on sort button");
                return;
            }

            // The cast relies on updateSortOptions having set an ObjectSortOption tag on every
            // box.
            ObjectSortOption option = (ObjectSortOption) tag;

            if (dataLoader.getSortOption() != option) {

                dataLoader.setSortOption(option);

                // The subclass hook runs only when the option actually changed.
                onSortOptionSelected(option);
            }

            updateSortSelection();
        }
    };

    protected void onSortOptionSelected(ObjectSortOption option) {

    }

    /**
     * Returns the span count if this fragment contains a grid
     */
    protected int getSpanCount(){

        return 2;
    }

    /**
     * Returns the value of the spacing between items in the grid
     */
    protected int getSpacing(){return 0;}


    protected void addDivider(){

        Drawable divider = getResources().getDrawable(R.drawable.divider_horizontal);

        DividerItemDecoration decoration = new DividerItemDecoration(divider, true);

        recyclerView.addItemDecoration(decoration);
    }

    protected ObjectSortOption getDefaultSortOption() {

        return ObjectSortOption.SORT_BY_RATING;
    }

    protected void setLocation(Location location) {

        this.location = location;

        // The location is stored even without an adapter, but it is forwarded only when one
        // exists.
        if (adapter != null) {

            LOG.trace("Updating location");

            adapter.onLocationUpdate(this.location);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

        int sortVisibility = hasMap() ? View.VISIBLE : View.GONE;

        sortButton.setVisibility(sortVisibility);

        // The sort row shows only for sortable lists with a non-empty option list, which overrides
        // the visibility that updateSortOptions set.
        boolean showSortContainer = isSortable()
                && getSortOptions() != null
                && !getSortOptions().isEmpty();

        int containerVisibility = showSortContainer ? View.VISIBLE : View.GONE;

        sortContainer.setVisibility(containerVisibility);

        updateSubtitle();

        // Each stream goes through the scheduler transformer before it is subscribed; the data
        // stream's Boolean only reaches onUpdated, which logs it and calls onDataUpdated.
        if(dataLoader != null){

            stateSubscription = dataLoader.loadingState().compose(SchedulerTransformers.getSchedulerTransformer()).subscribe(this::onLoadingStateChanged);
            dataSubscription = dataLoader.load().compose(SchedulerTransformers.getSchedulerTransformer()).subscribe(this::onUpdated, this::onLoadError);
            // The loaded items go to setItems(); an error reaches onLoadError().
            flagSubscription = dataLoader.events().compose(SchedulerTransformers.getSchedulerTransformer()).subscribe(ObjectListDataCallback.create(this), this::onLoadError);
        }
    }

    void onLoadingStateChanged(LoadingState loadingState) {

        // Any phase other than LOADING removes the indicator with GONE.
        int visibility = loadingState.getState() == LoadPhase.LOADING ? View.VISIBLE : View.GONE;
        loadingView.setVisibility(visibility);
    }

    private void onUpdated(Boolean updated) {

        LOG.trace("Object list updated: " + updated);

        onDataUpdated();
    }

    void onLoadError(Throwable e) {

        // The error is logged first, then the subclass hook runs, then the visible handling in
        // handleLoadError.
        LogUtils.logError(LOG, e);

        onLoadFailed();

        handleLoadError();
    }

    protected void onDataUpdated () {

    }

    protected void onLoadFailed() {

    }

    @Override
    public void onPause(){
        super.onPause();

        // Null checks cover a null loader, when onResume never subscribed.
        if(dataSubscription != null){

            dataSubscription.unsubscribe();
        }

        if(stateSubscription != null){

            stateSubscription.unsubscribe();
        }

        if(flagSubscription != null){

            flagSubscription.unsubscribe();
        }
    }

    protected void handleLoadError(){

        // For example, an adapter holding 5 items leads to the last-updated banner, while 0 items,
        // or no loader, leads to the error dialog.
        boolean hasExistingData = adapter.getItemCount() > 0;

        if(hasExistingData && dataLoader != null){

            dataLoader.lastUpdated().compose(SchedulerTransformers.getSchedulerTransformer()).subscribe(this::showDate);

        } else{

            showErrorDialog();
        }
    }

    void showDate(Date date){

        setDateText(date);

        // The view is made visible before layout so that its height is known when animateDateIn
        // runs.
        dateView.setVisibility(View.VISIBLE);

        ViewUtils.runAfterLayout(dateView, this::animateDateIn);
    }

    private void animateDateIn(){

        // We have to shift the date view down before animating
        dateView.setTranslationY(dateView.getHeight());

        // Then animate the date view upwards
        dateView.animate()
                .translationY(0)
                .setDuration(300)
                .start();
    }

    private void setDateText (Date date) {

        String lastUpdatedMessage;

        // A null date means the loader has no update time, so the never-updated text is shown.
        if (date != null) {

            String displayDate = formatDate(date);
            lastUpdatedMessage = getString(R.string.last_updated_at, displayDate);

        } else {

            lastUpdatedMessage = getString(R.string.never_updated);
        }

        dateView.setText(lastUpdatedMessage);
    }

    private String formatDate(Date date){

        // The pattern comes from a string resource, so it can differ by locale; times are shown in
        // the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.simpleDateFormat));
        dateFormat.setTimeZone(TimeZone.getDefault());

        return dateFormat.format(date);
    }

    void showErrorDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_no_connection);
        builder.setMessage(R.string.dialog_failed_to_load_items_from_server);
        // A null listener makes OK simply dismiss the dialog.
        builder.setPositiveButton(R.string.button_ok, null);
        builder.show();
    }

    protected void showMessage(){

        Toast.makeText(getActivity(), R.string.using_local_data, Toast.LENGTH_SHORT).show();
    }

    protected void onItemsShown(){

    }

    @Override
    public boolean isAvailable2(){

        // True only when at least one child is laid out and the first child's top is at or below
        // the top padding. For example, with padding 16 a child top of 16 gives 0 and true, a
        // child top of -40 gives false, and an empty list gives false.
        return (recyclerView != null && recyclerView.getChildCount() > 0
                    && recyclerView.getChildAt(0).getTop() - recyclerView.getPaddingTop() >= 0);
    }
}
