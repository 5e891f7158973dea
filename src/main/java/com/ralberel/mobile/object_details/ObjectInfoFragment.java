/*
 * Shows one item's details: its localized name, its localized content text at a size the user
 * chooses, and a horizontal strip of images filtered from the item's media units. The item arrives
 * as a Serializable argument from newInstance and is read in onCreate. Views are bound in
 * onCreateView, while all content is filled in onStart, so it is refreshed every time the fragment
 * starts. Tapping the header hands navigation to the activity's NavigationCallback. Tapping the
 * toggle area steps the shared article font size preference and reapplies it.
 */
package com.ralberel.mobile.object_details;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.common.util.MediaUnits;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.image.ImageUrls;
import com.ralberel.mobile.main.BaseFragment;
import com.ralberel.mobile.navigation.NavigationCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ObjectInfoFragment extends BaseFragment {

    /**
     * Argument key for the item, used only by newInstance and onCreate.
     */
    private static final String EXTRA_UNIT = "EXTRA_UNIT";
    private TextView titleView, contentView;
    private View headerView, toggleView;
    private LinearLayout galleryContainer;
    private HorizontalScrollView galleryScroll;
    private ItemObject item;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    public static ObjectInfoFragment newInstance(final ItemObject item) {
        final Bundle arguments = new Bundle();
        arguments.putSerializable(EXTRA_UNIT, item);
        final ObjectInfoFragment fragment = new ObjectInfoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        item = (ItemObject) arguments.getSerializable(EXTRA_UNIT);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_object_info, container, false);
        bindViews(view);
        // Kept hidden until loadGallery decides there is something to show, so no empty strip
        // appears before onStart.
        galleryScroll.setVisibility(View.GONE);

        headerView.setOnClickListener(navigationClickListener);
        toggleView.setOnClickListener(modeClickListener);

        return view;
    }

    private void bindViews(final View view) {
        titleView = (TextView) view.findViewById(R.id.fragment_object_info_title);
        contentView = (TextView) view.findViewById(R.id.fragment_object_info_content);
        headerView = view.findViewById(R.id.fragment_object_details_header);
        toggleView = view.findViewById(R.id.fragment_object_info_toggle_trigger_click_area);
        galleryContainer = (LinearLayout) view.findViewById(R.id.fragment_object_info_gallery_container);
        galleryScroll = (HorizontalScrollView) view.findViewById(R.id.fragment_object_info_gallery_container_scroll);
    }

    private void loadGallery() {
        // Media units are split by their target tag, and either resulting list may be null or
        // empty.
        final List<MediaUnit> galleryUnits = MediaUnits.filterByTarget(item.mediaunits, "advertphotos");
        final List<MediaUnit> images = MediaUnits.filterByTarget(item.mediaunits, "gallery");

        // True when at least one of the two lists has an entry. For example, no advert photos but
        // two gallery images still counts as having images.
        final boolean hasImages = !((galleryUnits == null || galleryUnits.isEmpty()) && (images == null || images.isEmpty()));
        if (hasImages) {
            galleryScroll.setVisibility(View.VISIBLE);
            // Clears the images from an earlier onStart, so a restart does not add a second copy
            // of each one.
            galleryContainer.removeAllViews();
            initImageLoader();
            final LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The advert photo list is iterated whenever it is non-null; the gallery list is used
            // only when the advert list is null.
            for (final MediaUnit unit : galleryUnits == null ? images : galleryUnits) {
                final ImageView imageView = new ImageView(getActivity());
                imageLoader.displayImage(ImageUrls.getFitHeightSmallUrl(unit), imageView, displayOptions);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // Two pixels of right padding serve as the gap between neighbouring images.
                imageView.setPadding(0, 0, 2, 0);
                imageView.setAdjustViewBounds(true);
                imageView.setLayoutParams(imageViewParams);
                galleryContainer.addView(imageView);
            }
        } else {
            galleryScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every gallery load. The loader is the library's singleton, so only the options
     * object is built anew each time.
     */
    private void initImageLoader() {
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // The options clear the view before each load, cache images in memory and on disk, ignore
        // EXIF orientation, stretch each image to the exact target size and fade it in over 200
        // ms.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Filling the views here rather than in onCreateView means the text size and gallery are
        // read again each time the fragment starts, which picks up preference changes made while
        // it was stopped.
        refreshViews();
    }

    private void refreshViews() {
        titleView.setText(item.getLocalizedName());
        updateContentTextSize();
        loadGallery();
    }

    // *********************************** TEXT SIZE ***********************************

    protected void updateContentTextSize() {
        // Sets the text, then sets its size from the stored preference: 0 maps to small, 2 to
        // large, and 1 or any other value to medium.
        final String content = item.getLocalizedContent();
        contentView.setText(content);

        final int textSizeResId;
        switch (AppPreferences.getArticleFontSize()) {
            case 0:
                textSizeResId = R.dimen.article_text_size_small;
                break;
            case 2:
                textSizeResId = R.dimen.article_text_size_large;
                break;
            default:
                textSizeResId = R.dimen.article_text_size_medium;
        }
        // getDimension already returns pixels, so the size is set in PX units to avoid scaling it
        // a second time.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(textSizeResId));
    }

    protected void cycleTextSize() {
        final int currentSize = AppPreferences.getArticleFontSize();
        // Steps through 0 → 1 → 2 → 0; for example, from 2, (2 + 1) % 3 = 0 returns to small. Only
        // the preference changes here, and the caller reapplies it.
        final int desiredSize = (currentSize + 1) % 3;
        AppPreferences.setArticleFontSize(desiredSize);
    }

    // *********************************** LISTENERS ***********************************

    private final View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // A detached fragment has a null activity, which fails the instanceof check, so the
            // tap then does nothing.
            if (getActivity() instanceof NavigationCallback) {
                ((NavigationCallback) getActivity()).onAction();
            }
        }
    };

    private final View.OnClickListener modeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Order matters: the new preference must be stored before updateContentTextSize reads
            // it back.
            cycleTextSize();
            updateContentTextSize();
        }
    };
}
