/*
 * Base for the pages of an object detail pager: it sets up a shared image loader in onCreate, and
 * subclasses then call the helpers to build a lazily inflated horizontal gallery and a sorted list
 * of tappable connection rows. Gallery taps flow from the adapter through the subscriber callback
 * into openGallery, which reads getMediaUnits again and starts a grid or a pager activity.
 * Connection rows come from addConnectionViews, which filters and sorts connections, turns their
 * view definition into colors, a badge and an icon, and hands these to createConnectionView. View
 * references are dropped in onDestroyView, so the next showGallery inflates the stub of the new
 * view.
 */
package com.ralberel.mobile.object_details;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.MediaUnits;
import com.ralberel.mobile.common.util.ViewUtils;
import com.ralberel.mobile.common.views.DividerItemDecoration;
import com.ralberel.mobile.data.BranchObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.data.ObjectConnection;
import com.ralberel.mobile.data.ObjectConnectionXRef;
import com.ralberel.mobile.image.ImageUrls;
import com.ralberel.mobile.image.SharedImageLoader;
import com.ralberel.mobile.offline.OfflineStatus;
import com.ralberel.mobile.photo.PhotoGridActivity;
import com.ralberel.mobile.photo.PhotoPagerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseObjectDetailsPageFragment extends Fragment implements DetailsView {
    protected SharedImageLoader imageLoader;
    protected com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    protected LayoutInflater inflater;
    protected FrameLayout galleryContainer;
    protected RecyclerView galleryList;
    protected Button galleryMoreButton;
    /**
     * Handed to every gallery adapter, so the position of a tapped image goes straight into
     * openGallery.
     */
    private ItemClickCallback subscriber = this::openGallery;
    /**
     * Stays null when the layout has no R.id.overlay; showOverlay checks for that.
     */
    private View overlayView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view is built, because createConnectionView and the gallery both use
        // imageLoader and displayOptions.
        initImageLoading();
        this.inflater = LayoutInflater.from(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.overlayView = view.findViewById(R.id.overlay);
    }

    private void initImageLoading() {
        this.imageLoader = SharedImageLoader.getInstance();
        // Resetting the view before loading stops a reused ImageView from showing its old bitmap;
        // images are cached in memory and on disk, scaled exactly, and faded in over 200 ms when
        // they come from the network or disk but not from memory.
        this.displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200, true, true, false))
                .build();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, showGallery would skip the stub inflation and keep writing to views of the
        // destroyed hierarchy.
        this.galleryContainer = null;
		this.galleryList = null;
        this.galleryMoreButton = null;
    }

    /**
     * Type 1 needs a branch and types 2 and 3 need a non-empty url; any other type is rejected, so
     * a type 2 connection with url "" gives false.
     */
    protected boolean isConnectionDisplayable(ObjectConnection conn) {
        return conn != null && conn.objviewdefinition != null
                && ((conn.type == 1 && conn.branch != null)
                || ((conn.type == 2 || conn.type == 3)
                    && !TextUtils.isEmpty(conn.url)));
    }

    /**
     * Counts the first non-empty list in the order items, discounts, events; with items empty, 3
     * discounts and 5 events the result is 3. The branch must not be null.
     */
    protected int countBranchItems(BranchObject branch) {
        return branch.items != null && !branch.items.isEmpty() ? branch.items.size() :
                branch.discounts != null && !branch.discounts.isEmpty() ? branch.discounts.size() :
                        branch.events != null && !branch.events.isEmpty() ? branch.events.size() : 0;
    }

    /**
     * Adds a missing "#", so "FF0000" becomes "#FF0000"; Color.parseColor throws
     * IllegalArgumentException for text it cannot parse, and callers check for null first.
     */
    protected int parseColor(String color) {
        return Color.parseColor(!color.startsWith("#") ? "#" + color : color);
    }

    protected void showLoadError() {
        Toast.makeText(getActivity(), R.string.detail_load_end, Toast.LENGTH_SHORT).show();
    }

    //============= gallery ===============//

    protected void showGallery() {
        Collection<MediaUnit> units = getMediaUnits();
        List<MediaUnit> images = MediaUnits.filterByTarget(units, "gallery");
        // filterByTarget may return null, which is treated like an empty list.
        boolean hasImages = images != null && !images.isEmpty();
        if (hasImages) {
            View v = getView();
            // The view may already be gone, for example when this runs after onDestroyView.
            if (v == null) {
                return;
            }

            // A ViewStub can only be inflated once, so the first call inflates it and stores the
            // child views, and later calls reuse them.
            if (galleryContainer == null) {
                galleryContainer = (FrameLayout) ((ViewStub) v.findViewById(R.id.stub_gallery_container)).inflate();
                galleryList = (RecyclerView) galleryContainer.findViewById(R.id.gallery_list);
                galleryMoreButton = (Button) galleryContainer.findViewById(R.id.gallery_more_button);
                DividerItemDecoration decoration = new DividerItemDecoration(getResources().getDrawable(R.drawable.list_divider_space), false);
                galleryList.addItemDecoration(decoration);
                galleryList.setHasFixedSize(true);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                galleryList.setLayoutManager(layoutManager);
            }

            // A new adapter is built on every call so it always holds the current image list.
            UnitImageAdapter adapter = new UnitImageAdapter(getActivity(), images);
            adapter.setItemClickListener(subscriber);
            galleryList.setAdapter(adapter);
            galleryList.setVisibility(View.VISIBLE);
            // The button starts hidden and is shown only when the offline check below finds an
            // image that is not on disk.
            galleryMoreButton.setVisibility(View.GONE);

            if (AppPreferences.getOfflineStatus() == OfflineStatus.OFFLINE_ENABLED && !CatalogApplication.isLandscapeOnly()) {
                // offer the button only while some gallery image is missing from the disk cache
                com.nostra13.universalimageloader.cache.disc.DiskCache cache = imageLoader.getDiskCache();
                boolean imagesCached = true;
                // Checks the fit-height URL of each image and stops at the first one with no
                // cached file.
                for (MediaUnit unit : images) {
                    String url = ImageUrls.getFitHeightUrl(unit);
                    File imageFile = com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(url, cache);
                    if (imageFile == null || !imageFile.exists()) {
                        imagesCached = false;
                        break;
                    }
                }
                if (!imagesCached) {
                    galleryMoreButton.setVisibility(View.VISIBLE);
                    // The listener captures this call's adapter, so a click resets the same
                    // adapter that was just attached.
                    galleryMoreButton.setOnClickListener(view -> onGalleryMoreClicked(adapter, view));
                }
            }
        } else {
            // A null list means the stub was never inflated, so there is nothing to hide.
            if (galleryList != null) {
                galleryList.setVisibility(View.GONE);
                galleryMoreButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The button is hidden first, then the adapter's loader is reset and the adapter is set again
     * so its rows bind anew.
     */
    void onGalleryMoreClicked(UnitImageAdapter adapter, View v) {
        galleryMoreButton.setVisibility(View.GONE);
        adapter.resetImageLoader();
        galleryList.setAdapter(adapter);
    }

    void openGallery(int position) {
        // The list is rebuilt from getMediaUnits, so the position only points to the tapped image
        // if that method returns the same units in the same order as when the gallery was built.
        Collection<MediaUnit> units = getMediaUnits();
        if (units == null) {
            return;
        }

        Collection<MediaUnit> images = MediaUnits.filterByTarget(units, "gallery");
        ArrayList<MediaUnit> list = new ArrayList<>(images);
        // One image, or any number in landscape-only mode, opens the pager; for example 3 images
        // in portrait mode open the grid.
        boolean launchGrid = list.size() > 1 && !CatalogApplication.isLandscapeOnly();
        if (launchGrid) {
            PhotoGridActivity.launch(getActivity(), list, position);
        } else {
            PhotoPagerActivity.launch(getActivity(), list, position);
        }
    }

    protected abstract Collection<MediaUnit> getMediaUnits();

    /**
     * Called when the pager leaves this page; a page may override it.
     */
    protected void onPageHidden() {
    }

    //========== view utils ===============//

    public void clearMenu(Toolbar toolbar) {
        // The menu is cleared only when the toolbar returns one.
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            menu.clear();
        }
    }

    protected void showOverlay() {
        if (this.overlayView != null) {
            this.overlayView.setVisibility(View.VISIBLE);
            // The height is 0 until layout has run, so the animation is started only after layout.
            ViewUtils.runAfterLayout(overlayView, this::animateOverlayIn);
        }
    }

    private void animateOverlayIn() {
        // Starts the overlay one full height below its place and slides it up to 0 over 300 ms.
        overlayView.setTranslationY(overlayView.getHeight());
        overlayView.animate()
            .translationY(0)
            .setDuration(300)
            .start();
    }

    protected void switchViewMode() {
        // cycles through three font sizes
        int position = (AppPreferences.getArticleFontSize() + 1) % 3;
        AppPreferences.setArticleFontSize(position);
        // Listeners of this event on the default EventBus can redraw with the new font size.
        de.greenrobot.event.EventBus.getDefault().post(new ObjectDetailsStub());
    }

    //========= connections ==============//

    protected void addConnectionViews(LinearLayout container, Collection<ObjectConnectionXRef> refs) {
        List<ObjectConnection> connections = new ArrayList<>();
        for (ObjectConnectionXRef ref : refs) {
            connections.add(ref.connection);
        }
        // Sorts by ascending sortorder; Collections.sort is stable, so connections with equal
        // sortorder keep the order of refs.
        Collections.sort(connections, BaseObjectDetailsPageFragment::compareBySortOrder);

        for (ObjectConnection conn : connections) {
            if (isConnectionDisplayable(conn)) {
                // branchCount stays null for types 2 and 3, so they get no badge; a type 1
                // connection whose branch has no items is skipped.
                Integer branchCount = null;
                if (conn.type == 1) {
                    branchCount = countBranchItems(conn.branch);
                    if (branchCount == 0) {
                        continue;
                    }
                }

                // Each color is parsed only when it is set, and a null leaves the layout's default
                // for that part.
                Integer bgColor = conn.objviewdefinition.backgroundcolor != null
                        ? parseColor(conn.objviewdefinition.backgroundcolor) : null;
                Integer textColor = conn.objviewdefinition.fontcolor != null
                        ? parseColor(conn.objviewdefinition.fontcolor) : null;
                Integer arrowColor = conn.objviewdefinition.arrowcolor != null
                        ? parseColor(conn.objviewdefinition.arrowcolor) : null;
                Integer iconColor = conn.objviewdefinition.iconcolor != null
                        ? parseColor(conn.objviewdefinition.iconcolor) : null;

                MediaUnit icon = MediaUnits.findFirstByTarget(conn.objviewdefinition.mediaunits, "icon");

                View itemView = createConnectionView(container, bgColor, textColor, icon, iconColor, arrowColor,
                        conn.objviewdefinition.getLocalizedName(), branchCount);

                // Each row gets its own listener, which holds this fragment and the connection.
                itemView.setOnClickListener(new ConnectionClickListener(this, conn));
                // Every row fills the width and wraps its height; subclasses can change this by
                // overriding createItemLayoutParams.
                container.addView(itemView, createItemLayoutParams());
            }
        }
    }

    static int compareBySortOrder(ObjectConnection lhs, ObjectConnection rhs) {
        // Compares the sortorder values numerically, so smaller values come first.
        return Long.valueOf(lhs.sortorder).compareTo(rhs.sortorder);
    }

    protected View createConnectionView(LinearLayout parent, Integer bgColor, Integer textColor, MediaUnit icon,
                                        final Integer iconColor, Integer arrowColor, String title, Integer badge) {
        // Inflating with attachToRoot false leaves adding the row to the caller, which uses
        // createItemLayoutParams.
        ViewGroup itemView = (ViewGroup) inflater.inflate(R.layout.details_connection_item, parent, false);

        final ImageView iconView = (ImageView) itemView.findViewById(R.id.connection_icon);
        TextView titleView = (TextView) itemView.findViewById(R.id.connection_title);
        TextView countView = (TextView) itemView.findViewById(R.id.connection_count);
        ImageView arrowView = (ImageView) itemView.findViewById(R.id.connection_arrow);

        if (bgColor != null) {
            ViewUtils.setBackground(itemView, createPressedBackground(bgColor));
        }

        if (icon != null) {
            String iconUrl = ImageUrls.getFitBoundsSmallUrl(icon);
            // The icon loads asynchronously, and the tint is set only once loading completes, on
            // the loaded image.
            imageLoader.displayImage(iconUrl, iconView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (iconColor != null) {
                        iconView.setColorFilter(iconColor, PorterDuff.Mode.MULTIPLY);
                    }
                }
            });
        }

        if (arrowColor != null) {
            // MULTIPLY tints the arrow drawable by multiplying its pixels with the given color.
            arrowView.setColorFilter(arrowColor, PorterDuff.Mode.MULTIPLY);
        }

        if (title != null) {
            titleView.setText(title);
            if (textColor != null) {
                titleView.setTextColor(createTextColorList(textColor));
            }
        }

        // A non-null badge shows the branch item count, in the same color list as the title.
        if (badge != null) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(String.valueOf(badge));
            if (textColor != null) {
                countView.setTextColor(createTextColorList(textColor));
            }
        } else {
            countView.setVisibility(View.GONE);
        }

        return itemView;
    }

    /**
     * StateListDrawable uses the first state set that matches, so the pressed entry must come
     * before the empty set, which matches any state.
     */
    private StateListDrawable createPressedBackground(int bgColor) {
        StateListDrawable states = new StateListDrawable();
        Drawable pressed = new ColorDrawable(getResources().getColor(R.color.overlay_dark_6));
        Drawable normal = new ColorDrawable(bgColor);
        states.addState(new int[] { android.R.attr.state_pressed }, pressed);
        states.addState(new int[] {}, normal);
        return states;
    }

    /**
     * Same ordering rule as the background: the pressed color comes first, and the empty state set
     * is the fallback that uses the configured text color.
     */
    private ColorStateList createTextColorList(int textColor) {
        int[][] states = new int[2][];
        states[0] = new int[] { android.R.attr.state_pressed };
        states[1] = new int[] { };
        int[] colors = new int[2];
        colors[0] = getResources().getColor(R.color.text_primary);
        colors[1] = textColor;

        return new ColorStateList(states, colors);
    }

    protected LinearLayout.LayoutParams createItemLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }
}
