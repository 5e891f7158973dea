/*
 * Pages a fixed list of ConnectionListItem slides in a ViewPager. Each page inflates a slide view
 * with a banner image and an optional title, adds it to the container and returns the view itself
 * as the page key. Taps go through SliderClickListener to onSlideClicked, which forwards them to
 * the callback if one is set.
 */
package com.ralberel.mobile.object_list.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.MediaUnits;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.image.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SliderAdapter extends PagerAdapter {
    private final LayoutInflater inflater;
    private final List<ConnectionListItem> items;
    private final com.nostra13.universalimageloader.core.DisplayImageOptions options;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    private ConnectionItemCallback callback;
    private final boolean showTitle;

    /**
     * The list is held by reference, and getCount reads its size on each call.
     */
    public SliderAdapter(LayoutInflater inflater, List<ConnectionListItem> items, boolean showTitle) {
        this.inflater = inflater;
        this.items = items;
        this.showTitle = showTitle;
        // Images are decoded to the exact target size in RGB_565, two bytes per pixel with no
        // alpha, cached in memory and on disk, and faded in over 300 ms.
        this.options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.icon_noimage)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();
    }

    public void setCallback(ConnectionItemCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Pages are keyed by their own view, so an identity check is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ConnectionListItem item = items.get(position);
        View layout = inflater.inflate(R.layout.view_row_slide, container, false);
        ImageView imageView = (ImageView) layout.findViewById(R.id.slider_image_id);
        // The first media unit targeted 'ad' becomes the banner; without one, the static no-image
        // icon is shown.
        MediaUnit mu = MediaUnits.findFirstByTarget(item.getViewDefinition().mediaunits, "ad");
        if (mu != null) {
            String imgUrl = ImageUrls.getBannerCropUrl(mu);
            imageLoader.displayImage(imgUrl, imageView, options);
        } else {
            //default image
            imageView.setImageResource(R.drawable.icon_noimage);
        }
        TextView title = (TextView) layout.findViewById(R.id.header);
        // GONE rather than INVISIBLE, so a hidden title takes no space.
        if (showTitle) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getViewDefinition().getLocalizedName());
        } else {
            title.setVisibility(View.GONE);
        }

        // The listener captures this page's item, so a tap reports the slide that was shown.
        layout.setOnClickListener( SliderClickListener.create(this, item) );
        container.addView(layout);
        return layout;
    }

    /**
     * The callback is read at tap time, so it may be set after pages exist; with none set, taps
     * are ignored.
     */
    void onSlideClicked(ConnectionListItem item, View view) {
        if (callback != null) {
            callback.onItemClick(item);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem added and returned.
        container.removeView((View) object);
    }
}
