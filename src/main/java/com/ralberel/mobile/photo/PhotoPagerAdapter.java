/*
 * Supplies ViewPager pages for a list of media units, each inflated from a layout with an image
 * view and a progress bar. Each page's view is itself the key object handed back to the pager, so
 * isViewFromObject compares by equality and destroyItem removes that same view. Images load
 * through the owning activity's shared loader and options, with the same progress and broken-image
 * handling as the grid.
 */
package com.ralberel.mobile.photo;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralberel.mobile.R;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.image.ImageUrls;

import java.util.ArrayList;

class PhotoPagerAdapter extends PagerAdapter {

    final PhotoPagerActivity activity;
    private final ArrayList<MediaUnit> mediaUnits;
    private final LayoutInflater inflater;

    PhotoPagerAdapter(PhotoPagerActivity activity, ArrayList<MediaUnit> mediaUnits) {
        this.activity = activity;
        this.mediaUnits = mediaUnits;
        this.inflater = activity.getLayoutInflater();
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                  Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, which also makes the activity's indicator show a total
        // of 0.
        return mediaUnits != null ? mediaUnits.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflating without attaching uses the container only for layout parameters; the page is
        // added by hand below.
        View imageLayout = inflater.inflate(R.layout.pager_item_photo, view, false);
        assert imageLayout != null;
        final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image_view);
        final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.progress_bar);

        // Requests the fit-width-and-height variant of the image rather than the grid's
        // fit-width-third variant.
        activity.imageLoader.displayImage(ImageUrls.getFitWidthHeightUrl(mediaUnits.get(position)), imageView,
                activity.displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                  com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                        imageView.setImageResource(R.drawable.photo_ic_broken_image_white_36dp);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                  Bitmap loadedImage) {
                        progressBar.setVisibility(View.GONE);
                    }
                });

        // The pager is handed the page's view, so it can be matched and removed later.
        view.addView(imageLayout, 0);
        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * Paging state is neither saved nor restored; pages are rebuilt from the list passed to the
     * constructor.
     */
    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
