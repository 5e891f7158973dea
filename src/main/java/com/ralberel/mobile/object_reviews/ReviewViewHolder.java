/*
 * Caches the subviews of one review row, so ReviewsAdapter looks them up once per inflated row and
 * reuses them each time the row is recycled for another review. The constructor finds the row's
 * own views directly. It finds each answer's name, date and content views inside that answer's
 * container, so both containers must exist in the row layout or the nested lookups fail on a null
 * container.
 */
package com.ralberel.mobile.object_reviews;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.R;

class ReviewViewHolder {

    final ReviewsAdapter adapter;

    public View rowView;
    public TextView nameView;
    public TextView dateView;
    public TextView contentView;
    public ImageView ratingIcon;

    public View adminAnswerContainer;
    public TextView adminAnswerName;
    public TextView adminAnswerDate;
    public TextView adminAnswerContent;

    public View ownerAnswerContainer;
    public TextView ownerAnswerName;
    public TextView ownerAnswerDate;
    public TextView ownerAnswerContent;

    public ReviewViewHolder(ReviewsAdapter adapter, View view) {
        this.adapter = adapter;

        this.rowView = view;
        this.nameView = (TextView) view.findViewById(R.id.reviewCard_nameView);
        this.dateView = (TextView) view.findViewById(R.id.reviewCard_dateView);
        this.contentView = (TextView) view.findViewById(R.id.review_contentInput);
        this.ratingIcon = (ImageView) view.findViewById(R.id.reviewCard_ratingIcon);

        // ReviewsAdapter shows or hides this whole container rather than its single fields.
        this.adminAnswerContainer = view.findViewById(R.id.review_adminAnswer);
        this.adminAnswerName = (TextView) adminAnswerContainer.findViewById(R.id.adminAnswer_nameView);
        this.adminAnswerDate = (TextView) adminAnswerContainer.findViewById(R.id.adminAnswer_dateView);
        this.adminAnswerContent = (TextView) adminAnswerContainer.findViewById(R.id.adminAnswer_contentView);

        this.ownerAnswerContainer = view.findViewById(R.id.review_ownerAnswer);
        this.ownerAnswerName = (TextView) ownerAnswerContainer.findViewById(R.id.ownerAnswer_nameView);
        this.ownerAnswerDate = (TextView) ownerAnswerContainer.findViewById(R.id.ownerAnswer_dateView);
        this.ownerAnswerContent = (TextView) ownerAnswerContainer.findViewById(R.id.ownerAnswer_contentView);
    }

}
