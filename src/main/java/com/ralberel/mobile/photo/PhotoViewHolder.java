/*
 * Holds a grid cell's image view and progress bar, looked up once when the holder is created, so
 * each later bind reuses them without searching the view tree again.
 */
package com.ralberel.mobile.photo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.views.ImageViewFixedAspectRatio;

class PhotoViewHolder extends RecyclerView.ViewHolder {

    ImageViewFixedAspectRatio imageView;
    ProgressBar progressBar;

    PhotoViewHolder(View itemView) {
        super(itemView);

        imageView = (ImageViewFixedAspectRatio) itemView.findViewById(R.id.image_view);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
    }
}
