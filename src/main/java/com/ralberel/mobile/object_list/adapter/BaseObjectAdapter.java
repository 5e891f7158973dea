/*
 * Holds what object list adapters share: the context, the chosen list view type, a layout
 * inflater, the image loader instance and one set of image display options built in the
 * constructor. It also keeps a location that callers replace through setLocation. Subclasses reach
 * the loader, options, resources and location through the getters, so adapters built on this base
 * display images with the same options.
 */
package com.ralberel.mobile.object_list.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.view.LayoutInflater;

import com.ralberel.mobile.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class BaseObjectAdapter {

    private final Context context;
    private final ObjectListViewType viewType;
    private final LayoutInflater inflater;
    private final com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private final com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    /**
     * Stays null until setLocation is called, so anything reading it must handle a missing
     * location.
     */
    private Location location;

    public BaseObjectAdapter(Context context, ObjectListViewType viewType) {
        this.context = context;
        this.viewType = viewType;

        inflater = LayoutInflater.from(context);

        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

        // While an image loads, the target view is cleared and the placeholder logo is shown.
        // Images are cached in memory and on disk and decoded at power-of-two subsampling. They
        // fade in over 200 ms when they come from the network or disk, but not from the memory
        // cache.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .showImageOnLoading(R.drawable.custom_placeholder_logo)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200, true, true, false))
                .build();
    }

    public Context getContext() {
        return context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public com.nostra13.universalimageloader.core.ImageLoader getImageLoader() {
        return imageLoader;
    }

    public com.nostra13.universalimageloader.core.DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
