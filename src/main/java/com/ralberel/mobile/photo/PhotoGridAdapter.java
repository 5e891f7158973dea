/*
 * Binds each media unit in a list to a grid cell holding a fixed-aspect-ratio image and a progress
 * bar. Images load asynchronously through the shared Universal Image Loader instance, using one
 * set of display options built in the constructor. A loading listener shows the progress bar while
 * an image loads, hides it on completion and swaps in a broken-image drawable on failure. A click
 * on a cell reports its position to the optional listener.
 */
package com.ralberel.mobile.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.views.ImageViewFixedAspectRatio;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.image.ImageUrls;
import com.ralberel.mobile.image.SharedImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

class PhotoGridAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

    private final ArrayList<MediaUnit> mediaUnits;
    private final OnPhotoSelectedListener listener;
    private final LayoutInflater inflater;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = SharedImageLoader.getInstance();

    PhotoGridAdapter(Context ctx, ArrayList<MediaUnit> mediaUnits, OnPhotoSelectedListener listener) {
        this.mediaUnits = mediaUnits;
        this.listener = listener;
        inflater = LayoutInflater.from(ctx);
        // Resetting the view before loading clears a recycled cell's previous photo. RGB_565 uses
        // two bytes per pixel instead of four, and decoded images fade in over 300 ms.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .bitmapConfig( Bitmap.Config.RGB_565 )
                .considerExifParams(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(inflater.inflate(R.layout.grid_item_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        final ImageViewFixedAspectRatio imageView = holder.imageView;
        final ProgressBar progressBar = holder.progressBar;

        final MediaUnit mediaUnit = mediaUnits.get(position);
        // The ratio comes from the unit's stored dimensions rather than the loaded bitmap, so it
        // is known before loading. For example, width 1200 and height 800 give 1.5; the cast to
        // double matters, because integer division would give 1.
        imageView.setAspectRatio((double) mediaUnit.width / mediaUnit.height);


        String mediaUrl = ImageUrls.getFitWidthThirdUrl(mediaUnit);

        imageLoader.displayImage(mediaUrl, imageView, displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                // On failure the broken-image drawable replaces whatever the reset left in the
                // view.
                imageView.setImageResource(R.drawable.photo_ic_broken_image_white_36dp);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }
        });

        if(listener != null) {
            // The lambda captures the position this holder was bound with. Without a listener,
            // cells get no click handler.
            holder.itemView.setOnClickListener(view -> onItemClick(position, view));
        }
    }

    private void onItemClick(int position, View itemView) {
        listener.onPhotoSelected(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no cells.
        return mediaUnits != null ? mediaUnits.size() : 0;
    }
}
