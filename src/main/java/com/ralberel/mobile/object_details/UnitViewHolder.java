/*
 * Caches the views of one gallery cell: the root as the click target, plus the progress bar and
 * the fixed-aspect image view found by id, so binding avoids repeated lookups.
 */
package com.ralberel.mobile.object_details;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.views.ImageViewFixedAspectRatio;

class UnitViewHolder extends RecyclerView.ViewHolder {
    View container;
    ImageViewFixedAspectRatio imageView;
    ProgressBar progressBar;

    public UnitViewHolder(View itemView) {
        super(itemView);
        this.container = itemView;
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.image_progress);
        this.imageView = (ImageViewFixedAspectRatio) itemView.findViewById(R.id.image);
    }
}
