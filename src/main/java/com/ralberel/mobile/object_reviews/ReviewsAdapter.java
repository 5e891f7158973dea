/*
 * Backs the reviews ListView with the list most recently passed to setReviews, binding each
 * ReviewObject into a recycled row through ReviewViewHolder. Each row shows a rating icon or an
 * answer only when the review has one, and row backgrounds alternate by position.
 */
package com.ralberel.mobile.object_reviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralberel.mobile.R;
import com.ralberel.mobile.data.ReviewObject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class ReviewsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;

    private final int positiveColor;
    private final int negativeColor;

    private final DateFormat dateFormat;

    /**
     * Null until the first setReviews call, during which getCount reports 0. The list is held by
     * reference, not copied.
     */
    private List<ReviewObject> reviews;

    public ReviewsAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);

        this.positiveColor = context.getResources().getColor(R.color.reviews_negative);
        this.negativeColor = context.getResources().getColor(R.color.reviews_positive);

        // The pattern comes from string resources and the formatter uses the device's default time
        // zone, so post times appear in local time.
        this.dateFormat = new SimpleDateFormat(context.getString(R.string.string_reviewsDatePattern));
        this.dateFormat.setTimeZone(TimeZone.getDefault());
    }

    public void setReviews(List<ReviewObject> reviews) {
        this.reviews = reviews;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return reviews != null ? reviews.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return reviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setReviews calls.
        return position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReviewViewHolder holder;
        // A row is inflated only when no recycled view is offered, and its holder is stored in the
        // tag; a recycled row gets its holder back from that tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.holder_review, parent, false);
            holder = new ReviewViewHolder(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReviewViewHolder) convertView.getTag();
        }

        ReviewObject outer = (ReviewObject) getItem(position);

        // A null name becomes empty; toUpperCase uses the default locale, hence the DefaultLocale
        // suppression.
        String name = outer.name != null ? outer.name : "";
        holder.nameView.setText(name.toUpperCase());
        holder.dateView.setText(dateFormat.format(outer.posted));
        holder.contentView.setText(outer.content != null ? outer.content : "");

        // Every branch sets visibility explicitly, because a recycled row may still show the icon
        // or answers of its previous review. INVISIBLE keeps the icon's space, so the row layout
        // does not shift.
        if (outer.good != null) {
            holder.ratingIcon.setVisibility(View.VISIBLE);
            holder.ratingIcon.setImageResource(outer.good ? R.drawable.thumb_up_small : R.drawable.thumb_down_small);
        } else {
            holder.ratingIcon.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(outer.answeradmin)) {
            holder.adminAnswerContainer.setVisibility(View.VISIBLE);
            holder.adminAnswerContent.setText(outer.answeradmin);
        } else {
            holder.adminAnswerContainer.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(outer.answerowner)) {
            holder.ownerAnswerContainer.setVisibility(View.VISIBLE);
            holder.ownerAnswerContent.setText(outer.answerowner);
        } else {
            holder.ownerAnswerContainer.setVisibility(View.GONE);
        }

        // Even positions use the color from R.color.reviews_positive and odd positions the one
        // from R.color.reviews_negative, so rows 0 and 2 match while row 1 differs.
        holder.rowView.setBackgroundColor(position % 2 == 0 ? negativeColor : positiveColor);

        return convertView;
    }
}
