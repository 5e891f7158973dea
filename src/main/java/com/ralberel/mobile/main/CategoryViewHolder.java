/*
 * Holds the root, icon and title views of one category_view cell, found once at creation so every
 * later bind can set them without looking them up again.
 */
package com.ralberel.mobile.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.R;

class CategoryViewHolder extends RecyclerView.ViewHolder {
    View itemView;
    TextView titleView;
    ImageView imageView;

    public CategoryViewHolder(View view) {
        super(view);
        this.itemView = view;
        this.imageView = (ImageView) view.findViewById(R.id.icon);
        this.titleView = (TextView) view.findViewById(R.id.title);
    }
}
