/*
 * Caches the image, name and category views of an item row. They are looked up once per inflated
 * view, so ItemObjectAdapter can fill them on every bind without searching again.
 */
package com.ralberel.mobile.object_list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.R;

public class ItemObjectViewHolder extends RecyclerView.ViewHolder {
    ImageView image;
    TextView name;
    TextView category;

    public ItemObjectViewHolder(View itemView) {
        super(itemView);
        image = (ImageView) itemView.findViewById(R.id.image);
        name = (TextView)itemView.findViewById(R.id.name);
        category = (TextView) itemView.findViewById(R.id.category);
    }
}
