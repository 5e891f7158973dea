/*
 * Hosts a swipeable pager of detail pages built from an ObjectDetailsInput list, with previous,
 * next and favourite buttons and a toolbar whose back icon hands navigation to the activity's
 * NavigationCallback. The list and the starting index come from the arguments written by
 * newInstance. currentIndex is restored from saved state when there is one, and is then kept in
 * step by the page change listener and the two arrow clicks. On each page change the fragment
 * calls onPageHidden on the page the adapter reports as primary, reapplies the theme chosen from
 * the new item's view type, updates the arrow states and passes the shared toolbar to the primary
 * page's clearMenu. Favourite state arrives through FavoriteChangedEvent and is shown only for the
 * current primary page.
 */
package com.ralberel.mobile.object_details;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.main.BaseFragment;
import com.ralberel.mobile.navigation.NavigationCallback;
import com.ralberel.mobile.theme.Theme;
import com.ralberel.mobile.theme.ThemeFactory;

import java.lang.reflect.Field;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Object details view pager fragment.
 */
public class ObjectDetailsFragment extends BaseFragment {

    private static final Logger logger = LoggerFactory.getLogger(ObjectDetailsFragment.class);

    /**
     * Bundle key for currentIndex in saved state; the EXTRA_ keys below are argument keys written
     * only by newInstance.
     */
    private static final String STATE_CURRENT_ITEM_INDEX = "STATE_CURRENT_ITEM_INDEX";
    private static final String EXTRA_INPUT = "EXTRA_INPUT";
    private static final String EXTRA_INITIAL_INDEX = "EXTRA_INITIAL_INDEX";

    private Toolbar toolbar;
    private ObjectDetailsInput input;

    /**
     * Position of the item on screen, changed by the arrow clicks and the page listener. It must
     * stay within 0..size-1, because updateFavoriteIcon indexes the item list with it.
     */
    int currentIndex;

    private ViewPager pager;
    private ImageButton previousButton, favoriteButton, nextButton;
    /**
     * Maps an item's ViewType to the Theme that is applied to the status bar and background. It is
     * created in onCreate, so it already exists when onViewCreated first uses it.
     */
    private ThemeFactory viewTypeIconMapper;

    /**
     * Null until onCreateView runs, which is why each use of the adapter checks it first.
     */
    private ObjectDetailsPagerAdapter adapter;

    /**
     * Create a new instance of this fragment
     *
     * @param input input array
     * @param selectedIndex initial item index to select
     * @return fragment with given input data
     */
    public static ObjectDetailsFragment newInstance(final ObjectDetailsInput input, final int selectedIndex) {
        // The input travels as a Parcelable and the index as an int in the arguments Bundle, so
        // both survive when the framework recreates the fragment.
        final Bundle arguments = new Bundle();
        arguments.putParcelable(EXTRA_INPUT, input);
        arguments.putInt(EXTRA_INITIAL_INDEX, selectedIndex);
        final ObjectDetailsFragment instance = new ObjectDetailsFragment();
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        input = arguments.getParcelable(EXTRA_INPUT);
        // Saved state takes priority over the arguments, so after recreation the user's last page
        // is restored rather than the page first requested.
        if (savedInstanceState != null) {
            logger.trace("restoreState");
            currentIndex = savedInstanceState.getInt(STATE_CURRENT_ITEM_INDEX);
        } else {
            currentIndex = arguments.getInt(EXTRA_INITIAL_INDEX);
        }
        viewTypeIconMapper = new ThemeFactory();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        logger.trace("onSaveInstanceState");
        // Only the index is saved; the input list is read back from the arguments instead.
        outState.putInt(STATE_CURRENT_ITEM_INDEX, currentIndex);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_object_details, container, false);
        bindViews(view);
        setupListeners();

        // Pages are child fragments, so this fragment's child manager handles them rather than the
        // activity's manager.
        adapter = new ObjectDetailsPagerAdapter(getChildFragmentManager(), input);

        // Keeps one page alive on each side, so the neighbours of currentIndex are already built
        // when the user swipes.
        pager.setOffscreenPageLimit(1);
        pager.setAdapter(adapter);
        pager.setCurrentItem(currentIndex);

        // Icons are built before updateNavigationButtons runs, so each arrow has both its enabled
        // and its disabled drawable to switch between.
        setupNavigationIcons();

        updateNavigationButtons();

        // Queued on the pager's message queue. It therefore runs after both onCreateView and
        // onViewCreated have returned, by which time the toolbar field is set.
        pager.post(DetailsRefreshRunnable.create(this));

        return view;
    }

    /**
     * Runs the same hide-then-toolbar sequence as a page change, but leaves the index and the
     * buttons untouched.
     */
    final void refreshPages() {
        notifyPageHidden();
        refreshPageToolbar();
    }

    private void bindViews(final View view) {
        pager = (ViewPager) view.findViewById(R.id.object_details_pager);
        previousButton = (ImageButton) view.findViewById(R.id.object_details_previous);
        nextButton = (ImageButton) view.findViewById(R.id.object_details_next);
        favoriteButton = (ImageButton) view.findViewById(R.id.object_details_favorite);
    }

    private void setupListeners() {
        previousButton.setOnClickListener(PrimaryClickListener.create(this));
        nextButton.setOnClickListener(SecondaryClickListener.create(this));
        favoriteButton.setOnClickListener(TertiaryClickListener.create(this));

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Keeps currentIndex in step with swipes as well as button clicks. The palette, the
                // buttons and the toolbar then follow the new index.
                currentIndex = position;
                notifyPageHidden();
                updateFavoriteIcon(true);
                updateNavigationButtons();
                refreshPageToolbar();
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }
        });
    }

    void onPrimaryClick(final View view) {
        // The pre-decrement changes currentIndex before the pager moves, and onPageSelected later
        // sets the same value again. The index is kept from going negative by
        // updateNavigationButtons disabling this button at index 0.
        pager.setCurrentItem(--currentIndex, true);
        updateNavigationButtons();
    }

    void onSecondaryClick(final View view) {
        // Mirrors onPrimaryClick: the index stays below size only because the next button is
        // disabled at size-1.
        pager.setCurrentItem(++currentIndex, true);
        updateNavigationButtons();
    }

    void onTertiaryClick(final View view) {
        if (adapter != null) {
            // The toggle is delegated to the page the adapter reports as primary. If there is no
            // adapter or no primary page yet, the click is ignored.
            final BaseObjectDetailsPageFragment fragment = adapter.getPrimaryFragment();
            if (fragment != null) {
                fragment.toggleFavourite();
            }
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applies the theme for the starting item with playSounds false, whereas a page change
        // passes true.
        updateFavoriteIcon(false);

        // The toolbar field stays null until this line first runs; before that, refreshPageToolbar
        // would hand null to clearMenu.
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(QuaternaryClickListener.create(this));
    }

    void onQuaternaryClick(final View view) {
        // The instanceof check also covers a detached fragment, because getActivity() then returns
        // null and null is never an instance.
        if (getActivity() instanceof NavigationCallback) {
            ((NavigationCallback) getActivity()).onAction();
        }
    }

    /**
     * Triggers hiding events in current page 
     */
    final void notifyPageHidden() {
        if (adapter != null) {
            final BaseObjectDetailsPageFragment fragment = adapter.getPrimaryFragment();
            if (fragment != null) {
                fragment.onPageHidden();
            }
        }
    }

    /**
     * Any ObjectDetailsPlaceholder event rebuilds the current page's toolbar; the event's contents
     * are not read.
     */
    public void onEventMainThread(final ObjectDetailsPlaceholder event) {
        refreshPageToolbar();
    }

    final void refreshPageToolbar() {
        if (adapter != null) {
            final BaseObjectDetailsPageFragment fragment = adapter.getPrimaryFragment();
            if (fragment != null) {
                fragment.clearMenu(toolbar);
            }
        }
    }

    /**
     * Apply the palette matching the current item's view type
     */
    private void updateFavoriteIcon(final boolean playSounds) {
        // get(currentIndex) throws on an empty list or on an index out of range.
        final ViewType viewType = input.getItems().get(currentIndex).viewType;
        final Theme palette = viewTypeIconMapper.getThemeFor(viewType);
        applyStatusAndBackground(palette, playSounds);
    }

    /**
     * Build navigation button icons with their disabled states
     */
    private void setupNavigationIcons() {
        // Half-transparent white, with an alpha of 127 out of 255.
        final int defaultColor = Color.argb(127, 255, 255, 255);

        final Bitmap previousBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_left);
        final Bitmap previousDisabledBitmap = tintBitmap(previousBitmap, defaultColor);

        final Bitmap nextBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_arrow_right);
        final Bitmap nextDisabledBitmap = tintBitmap(nextBitmap, defaultColor);

        previousButton.setImageDrawable(createNavigationDrawable(previousBitmap, previousDisabledBitmap));
        nextButton.setImageDrawable(createNavigationDrawable(nextBitmap, nextDisabledBitmap));
    }

    private StateListDrawable createNavigationDrawable(final Bitmap receiver, final Bitmap disabledState) {
        final StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters here. A StateListDrawable uses the first state set that matches, and the
        // empty set matches every state, so the disabled entry must come first.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, new BitmapDrawable(getResources(), disabledState));
        stateListDrawable.addState(new int[]{}, new BitmapDrawable(getResources(), receiver));
        return stateListDrawable;
    }

    private Bitmap tintBitmap(final Bitmap source, final int desiredTint) {
        // A new ARGB_8888 bitmap the size of the source. The source itself is left unchanged and
        // is still used for the enabled state.
        final Bitmap receiver = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(receiver);
        final Paint paint = new Paint();

        // MULTIPLY with half-alpha white keeps each pixel's colour but roughly halves its alpha.
        // For example, an opaque pixel ends with alpha 255*127/255 = 127, which gives the dimmed
        // disabled look.
        paint.setColorFilter(new PorterDuffColorFilter(desiredTint, PorterDuff.Mode.MULTIPLY));
        canvas.drawBitmap(source, 0, 0, paint);

        return receiver;
    }

    /**
     * Update navigation buttons states depending on current position in the pager
     */
    protected void updateNavigationButtons() {
        logger.info("Current position: {}", currentIndex);
        final int size = input.getItems().size();
        // With two or more items the arrows stay visible and are only enabled or disabled. For
        // example, with 3 items, index 0 disables previous and enables next, and index 2 does the
        // reverse.
        if (size > 1) {
            previousButton.setEnabled(currentIndex > 0);
            nextButton.setEnabled(currentIndex < size-1);
        } else {
            // Reached only when size is 0 or 1, so the ternary always yields GONE and both arrows
            // are taken out of the layout.
            final int visibility = size > 1 ? View.VISIBLE : View.GONE;
            previousButton.setVisibility(visibility);
            nextButton.setVisibility(visibility);
        }
    }

    public void onEventMainThread(final FavoriteChangedEvent event) {
        // Events from any page other than the current primary one are ignored, so a change on an
        // off-screen page cannot alter the button.
        if (adapter != null && event.getFragment() == adapter.getPrimaryFragment()) {
            final int favoriteIconResource = event.isFavorite() ? R.drawable.ic_favorite_active : R.drawable.ic_favorite_inactive;
            favoriteButton.setImageResource(favoriteIconResource);

            // INVISIBLE rather than GONE keeps the button's space in the layout. The button is
            // hidden when the page offers no favourite or when the app is landscape-only.
            final int visibility = event.isFavoriteAvailable() && !CatalogApplication.isLandscapeOnly() ? View.VISIBLE : View.INVISIBLE;
            favoriteButton.setVisibility(visibility);
        }
    }

    /**
     * Resets the private Fragment field "mChildFragmentManager" via reflection
     */
    @Override
    public void onDetach() {
        // The framework's own detach work runs first, before the child manager field is cleared to
        // null.
        super.onDetach();
        try {
            // Throws a RuntimeException if Fragment declares no field named mChildFragmentManager.
            final Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (final NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (final IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
