/*
 * Lets the user pull the content down to reveal a search panel hidden above it, then animates
 * panel and content fully open or back closed, and also shows or fades an overlay holding search
 * results. Touches go from onInterceptTouchEvent, which takes a gesture once it moves down past
 * the touch slop, to onTouchEvent, which feeds a GestureDetector whose onDown and onScroll track
 * the pull and move both views; on finger up finishPull chooses open or close. The pull fields,
 * panelHeight and the animating and searchVisible flags are shared by these steps. In
 * landscape-only mode RelativeLayout's own touch handling is used instead. setSearchDelegate must
 * be called before portrait touches, searches or showOverlay.
 */
package com.ralberel.mobile.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchPullDownLayout extends RelativeLayout implements GestureDetector.OnGestureListener {

    private static final Logger LOG = LoggerFactory.getLogger(SearchPullDownLayout.class);

    View contentView;

    SearchPanel searchPanel;

    View overlayView;

    /**
     * Results area inside overlayView; search makes it visible and hideResults removes it from
     * layout.
     */
    private View resultsView;

    private GestureDetectorCompat gestureDetector;
    /**
     * System touch slop in pixels, used both to decide when a move counts as a pull and as a dead
     * zone before the panel starts moving.
     */
    private int touchSlop;

    private float downX;
    private float downY;

    /**
     * Running sums of the detector's scroll distances since the last down; a downward pull makes
     * scrollY negative. Because the fields are ints, each += truncates the new sum toward zero.
     */
    private int scrollX;
    private int scrollY;

    /**
     * pulling stays true while the current gesture may still open the search; searchSlopped turns
     * true once it has moved down past the slop and the views start following the finger.
     */
    private boolean pulling;
    private boolean searchSlopped;

    // True if the search panel is visible:
    boolean searchVisible;

    // True if an animation is in progress:
    boolean animating;

    // Height of the search panel view:
    int panelHeight;

    /**
     * Host that reports whether search is open, receives queries and supplies the fragment
     * manager.
     */
    private SearchHost searchDelegate;


    public void setSearchDelegate(SearchHost searchDelegate) {
        this.searchDelegate = searchDelegate;
    }

    public SearchPullDownLayout(Context context, AttributeSet attrs, int styleDef) {
        super(context, attrs, styleDef);
        initialize();
    }

    public SearchPullDownLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize();
    }

    public SearchPullDownLayout(Context context) {
        super(context);
        initialize();
    }

    private void initialize() {
        if (!isInEditMode()) {
            final Context context = getContext();
            gestureDetector = new GestureDetectorCompat(context, this);
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            contentView = findViewById(R.id.content_view);

            searchPanel = (SearchPanel) findViewById(R.id.search_panel);
            searchPanel.setOnCancelListener(PullDownClickListener.create(this));
            searchPanel.setOnSearchListener(PullDownQueryListener.create(this));

            overlayView = findViewById(R.id.overlay_view);
            resultsView = overlayView.findViewById(R.id.results_layout);
        }
    }

    void onCancelClick(View v) {
        cancelSearch();
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        if (CatalogApplication.isLandscapeOnly()) {
            result = super.onInterceptTouchEvent(ev);
        } else {
            if (animating) {
                LOG.trace("Touch event blocked: {}", ev.toString());
                // Ignore touches during animation:
                result = true;
            } else {
                // A pull is only considered while the delegate reports search open; otherwise
                // every event goes to the children.
                if (searchDelegate.isSearchOpen()) {
                    switch (ev.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = ev.getX();
                            downY = ev.getY();
                            // The down event is fed to the detector here because, once the gesture
                            // is intercepted, onTouchEvent only receives the later events; without
                            // it onDown would never reset the pull state.
                            gestureDetector.onTouchEvent(ev);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Intercept if there is vertical movement:
                            final float deltaY = ev.getY() - downY;
                            // Only downward movement counts: with touchSlop 16, a move 17 pixels
                            // below the down point is taken from the children, while an upward
                            // move never is.
                            if (deltaY > touchSlop) {
                                result = true;
                            }
                            break;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // In portrait the result is always true, so the rest of the gesture keeps coming to this
        // layout.
        boolean result = true;

        if (CatalogApplication.isLandscapeOnly()) {
            result = super.onTouchEvent(ev);
        } else {
            if (animating) {
                LOG.trace("Touch event blocked: {}", ev.toString());
                // Ignore touches during animation:
                result = true;
            } else {
                // On finger up finishPull runs first; if it completed a slopped pull the up event
                // is kept from the detector, otherwise it is passed on like every other event.
                if (ev.getActionMasked() != MotionEvent.ACTION_UP || !finishPull(ev))
                    gestureDetector.onTouchEvent(ev);

                // Super.onTouchEvent never receives motion events --- we add events to the
                // gesture detector, and it will call us back via onGestureListener callbacks.
            }
        }

        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // While the panel is shown, or during its hide animation, a new down starts no pull;
        // otherwise the pull state is reset and panelHeight is taken from the panel's current
        // height.
        if (!CatalogApplication.isLandscapeOnly() && !searchVisible) {
            pulling = searchDelegate.isSearchOpen();
            searchSlopped = false;
            scrollX = 0;
            scrollY = 0;
            panelHeight = searchPanel.getHeight();
        }

        return false;
    }

    /**
     * Ends a pull on finger up and returns true only when the pull had passed the slop, in which
     * case showSearch or hideSearch has already been started.
     */
    public boolean finishPull(MotionEvent ev) {
        boolean result = false;
        if (!CatalogApplication.isLandscapeOnly() && pulling) {
            pulling = false;

            if (searchSlopped) {
                // Pulled down past the panel height, then open the search:
                if (-scrollY / 2 > this.touchSlop + panelHeight) {
                    showSearch();
                } else {
                    hideSearch();
                }
                result = true;
            }
        }

        return result;
    }

    /**
     * Animates the panel to the top and the content down by panelHeight, raising searchVisible and
     * animating first so touches are ignored meanwhile; when it ends the content's offset moves
     * from translation into its top margin so layout matches what is drawn.
     */
    public void showSearch() {
        searchVisible = true;
        animating = true;
        searchPanel.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams contentParams =
                (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        assert contentParams != null;
        contentParams.setMargins(0, 0, 0, panelHeight);
        contentView.setLayoutParams(contentParams);

        // Move the panel's top margin into its translation:
        RelativeLayout.LayoutParams panelParams =
                (RelativeLayout.LayoutParams) searchPanel.getLayoutParams();
        assert panelParams != null;
        // Folding the margin into the translation keeps the panel where it is on screen while both
        // animators work on translationY alone.
        float panelY = panelParams.topMargin + searchPanel.getTranslationY();
        panelParams.setMargins(0, 0, 0, 0);
        searchPanel.setLayoutParams(panelParams);
        searchPanel.setTranslationY(panelY);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(contentView, "translationY", panelHeight),
                ObjectAnimator.ofFloat(searchPanel, "translationY", 0f));
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator(4f));
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                searchPanel.onShown();
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                assert params != null;
                params.setMargins(0, panelHeight, 0, 0);
                contentView.setLayoutParams(params);
                contentView.setTranslationY(0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * Reverse of showSearch: content slides to 0 and the panel to -panelHeight; on end the panel
     * is made invisible and parked with a top margin of -panelHeight, and only then does
     * searchVisible turn false, so no pull can start mid-animation.
     */
    public void hideSearch() {
        animating = true;

        // Move the content's top margin into its translation:
        RelativeLayout.LayoutParams contentParams =
                (RelativeLayout.LayoutParams) contentView.getLayoutParams();
        assert contentParams != null;
        float contentY = contentParams.topMargin + contentView.getTranslationY();
        contentParams.setMargins(0, 0, 0, 0);
        contentView.setLayoutParams(contentParams);
        contentView.setTranslationY(contentY);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(contentView, "translationY", 0f),
                ObjectAnimator.ofFloat(searchPanel, "translationY", -panelHeight));
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator(4f));
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                searchPanel.setVisibility(View.INVISIBLE);
                searchVisible = false;
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) searchPanel.getLayoutParams();
                assert params != null;
                params.setMargins(0, -panelHeight, 0, 0);
                searchPanel.setLayoutParams(params);
                searchPanel.setTranslationY(0f);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
        searchPanel.clearFocus();
    }

    /**
     * The close animation is started before the panel's text is cleared and onCanceled is
     * reported.
     */
    private void cancelSearch() {
        hideSearch();
        searchPanel.clear();
        searchPanel.onCanceled();
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean result = false;

        if (CatalogApplication.isLandscapeOnly()) {
            result = false;
        } else if (pulling) {
            this.scrollX += distanceX;
            this.scrollY += distanceY;

            // Stop pulling if we have scrolled too far to the side:
            if (!searchSlopped) {
                // Sideways drift beyond the slop before the pull has slopped abandons it for this
                // gesture; after slopping, sideways movement is ignored.
                if (Math.abs(this.scrollX) > touchSlop) {
                    pulling = false;
                    result = false;
                } else if (-scrollY > touchSlop) {
                    this.searchSlopped = true;

                    LOG.trace("Search slopped");

                    // Clear the panel's margins:
                    RelativeLayout.LayoutParams params =
                            (RelativeLayout.LayoutParams) searchPanel.getLayoutParams();
                    assert params != null;
                    // Removes the -panelHeight top margin left by hideSearch, so from here the
                    // panel's position is driven only by translationY.
                    params.setMargins(0, 0, 0, 0);

                    searchPanel.setLayoutParams(params);
                }
            }

            if (searchSlopped) {
                searchPanel.setVisibility(View.VISIBLE);

                // With touchSlop 16, panelHeight 120 and scrollY -216, panelY is (216 - 16) / 2 =
                // 100: the content moves down 100 and the panel sits at -20, still 20 pixels
                // hidden; both move at half the finger's speed and the panel stops at 0.
                final int panelY = Math.max(-scrollY - touchSlop, 0) / 2;

                // Slide the search panel down with the pull:
                searchPanel.setTranslationY(Math.min(0, panelY - panelHeight));

                // Move the content view down:
                contentView.setTranslationY(panelY);

                result = true;
            }
        }

        return result;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Sends the trimmed term to the delegate but puts the untrimmed text back into the panel,
     * shows the results area and tells any SearchOverlayFragment in the overlay container to hide
     * its panels.
     */
    public void search(String searchTerm) {
        searchDelegate.submitQuery(searchTerm.trim());
        resultsView.setVisibility(View.VISIBLE);
        searchPanel.setSearchText(searchTerm);
        searchPanel.onSearchSubmitted();

        Fragment fragment = searchDelegate.getFragmentManager().findFragmentById(R.id.search_overlay_container);
        if (fragment != null) {
            ((SearchOverlayFragment) fragment).hideAllPanels();
        }
    }

    public void hideResults() {
        resultsView.setVisibility(View.GONE);
    }

    public boolean isSearchVisible() {
        return searchVisible;
    }

    /**
     * On API 14 and above the overlay fades over 500 ms and is made GONE and non-clickable at the
     * end or on cancel; older versions switch it off at once.
     */
    public void fadeOutOverlay() {
        if (Build.VERSION.SDK_INT >= 14) {
            overlayView.animate()
                    .alpha(0f)
                    .setDuration(500)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            overlayView.setClickable(false);
                            overlayView.setFocusable(false);
                            overlayView.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            overlayView.setClickable(false);
                            overlayView.setFocusable(false);
                            overlayView.setVisibility(GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    })
                    .start();
        } else {
            overlayView.setClickable(false);
            overlayView.setFocusable(false);
            overlayView.setVisibility(GONE);
        }
    }

    public void showOverlay() {
        overlayView.setVisibility(VISIBLE);
        overlayView.setClickable(true);
        overlayView.setFocusable(true);
        if (Build.VERSION.SDK_INT >= 14) {
            // Alpha restarts at 0 because a fade-out leaves it there; setListener(null) drops the
            // fade-out listener, which the ViewPropertyAnimator would otherwise keep and run at
            // the end of this fade-in, hiding the overlay again.
            overlayView.setAlpha(0f);
            overlayView.animate()
                    .alpha(1f)
                    .setDuration(500)
                    .setListener(null)
                    .start();
        }

        // Each call puts a fresh SearchOverlayFragment, built from the delegate's timestamp and
        // last search id, into the overlay container in place of any earlier one.
        searchDelegate.getFragmentManager().beginTransaction().replace(R.id.search_overlay_container,
                SearchOverlayFragment.newInstance(searchDelegate.getTimestamp(), searchDelegate.getLastSearchId()))
                .commit();

    }

    public void clearSearchPanel() {
        searchPanel.clear();
    }
}
