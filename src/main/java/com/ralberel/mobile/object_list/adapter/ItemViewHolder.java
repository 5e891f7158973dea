/*
 * Holds the views of one R.layout.item_item_object row, looked up by id once when the holder is
 * created so each bind can reuse them. ItemAdapter fills avatarView, nameView, addressView and
 * distanceView.
 */
package com.ralberel.mobile.object_list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.R;

class ItemViewHolder extends RecyclerView.ViewHolder {
    ImageView avatarView;
    ImageView secondaryImage;

    TextView nameView;
    TextView addressView;
	TextView distanceView;

    public ItemViewHolder(View itemView) {
        super(itemView);

        avatarView = (ImageView) itemView.findViewById(R.id.main_image);
        secondaryImage = (ImageView) itemView.findViewById(R.id.secondary_image);
        nameView = (TextView) itemView.findViewById(R.id.name);
        addressView = (TextView) itemView.findViewById(R.id.address);
	    distanceView = (TextView) itemView.findViewById(R.id.distance);
    }
}
