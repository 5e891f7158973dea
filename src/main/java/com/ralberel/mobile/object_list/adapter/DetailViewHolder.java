/*
 * Caches the child views of a card row, looking each up once by id when the holder is built, so
 * binding code in this package can set them directly through package-private fields. detailLabel
 * is searched inside the details container rather than the whole row, so the layout must contain
 * details_container or construction fails. Any other id missing from the layout leaves its field
 * null; root is the row view itself and footer is the view with id row3.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralberel.mobile.R;

/**
 * Card view holder
 */
public class DetailViewHolder extends BaseViewHolder {

    final View root;

    final TextView name;
    final TextView address;
    final View details;
    final TextView status;
    final TextView detailLabel;

    final TextView distance;
    final TextView rating;
    final TextView count;
    final TextView price;

    final View footer;
    final ImageView thumbnail;
    final ImageButton favorite;
    final ProgressBar progress;
    final ImageView badge;

    public DetailViewHolder(View itemView) {
        super(itemView);

        root = itemView;

        name = (TextView) itemView.findViewById(R.id.title);
        address = (TextView) itemView.findViewById(R.id.address);
        distance = (TextView) itemView.findViewById(R.id.distance);
        rating = (TextView) itemView.findViewById(R.id.rating);

        thumbnail = (ImageView) itemView.findViewById(R.id.cover_image);
        progress = (ProgressBar) itemView.findViewById(R.id.progress);

        favorite = (ImageButton) itemView.findViewById(R.id.favorite);
        count = (TextView) itemView.findViewById(R.id.count);
        status = (TextView) itemView.findViewById(R.id.status);
        details = itemView.findViewById(R.id.details_container);
        detailLabel = (TextView) details.findViewById(R.id.details_label);
        price = (TextView) itemView.findViewById(R.id.price);
        badge = (ImageView) itemView.findViewById(R.id.badge);

        footer = itemView.findViewById(R.id.row3);
    }
}
