/*
 * Shows a gallery of media units in a RecyclerView, one image per unit, sized to the unit's aspect
 * ratio and loaded asynchronously with a placeholder, a fade-in and a progress bar in each cell.
 * Views are inflated from the gallery item layout into UnitViewHolder and bound by position, and
 * taps report that position to an optional ItemClickCallback. The list is held by reference, so
 * any change to it must be followed by the usual adapter notify calls.
 */
package com.ralberel.mobile.object_details;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UnitImageAdapter extends RecyclerView.Adapter {
    private final com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    /**
     * Starts as the library's global loader; resetImageLoader swaps in the shared one.
     */
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    private final LayoutInflater inflater;
    private ItemClickCallback itemClickListener;
    private final List<MediaUnit> units;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindUnit((UnitViewHolder) holder, i);
    }

    public UnitImageAdapter(Context context, List<MediaUnit> targetUnits) {
        this.inflater = LayoutInflater.from(context);
        this.units = targetUnits;
        // RGB_565 uses half the memory per pixel of ARGB_8888 but drops alpha. EXACTLY decodes to
        // the target size, and resetViewBeforeLoading clears recycled cells so an old image never
        // shows before the placeholder.
        this.displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().showImageOnLoading(R.drawable.gallery_image_placeholder).resetViewBeforeLoading(true).cacheOnDisk(true).cacheInMemory(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300)).build();
    }

    public void setItemClickListener(ItemClickCallback itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public UnitViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new UnitViewHolder(this.inflater.inflate(R.layout.item_gallery_image, parent, false));
    }

    public void bindUnit(final UnitViewHolder holder, final int position) {
        MediaUnit unit = this.units.get(position);
        // A new listener is set on every bind, so a recycled holder reports its current position;
        // the captured position goes stale if items move without a rebind.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UnitImageAdapter.this.notifyItemClick(position, view);
            }
        });
        ImageViewFixedAspectRatio imageView = holder.imageView;
        final ProgressBar progressBar = holder.progressBar;
        // A width of 800 and a height of 600 give a ratio of about 1.33; a height of 0 gives
        // infinity or NaN rather than an exception, because the division is in doubles.
        imageView.setAspectRatio(((double) unit.width) / ((double) unit.height));
        // The progress bar stays visible until the image has loaded or failed.
        this.imageLoader.displayImage(ImageUrls.getFitHeightUrl(unit), imageView, this.displayOptions, new com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(0);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                progressBar.setVisibility(8);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(8);
            }
        });
    }

    private void notifyItemClick(int position, View view) {
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items instead of an exception.
        return this.units != null ? this.units.size() : 0;
    }

    public void resetImageLoader() {
        this.imageLoader = SharedImageLoader.getInstance();
        // Rebinding every item makes the visible cells request their images through the new
        // loader.
        notifyDataSetChanged();
    }
}
