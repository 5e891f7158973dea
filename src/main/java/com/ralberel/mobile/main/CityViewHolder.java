/*
 * Row holder for CityListAdapter that finds the name TextView once, at construction, so that
 * binding can set its text and typeface without searching the view again.
 */
package com.ralberel.mobile.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralberel.mobile.R;

class CityViewHolder extends RecyclerView.ViewHolder {

    final TextView nameView;
    final View itemView;
    final CityListAdapter adapter;

    public CityViewHolder(final CityListAdapter adapter, final View itemView) {
        super(itemView);

        this.adapter = adapter;
        this.itemView = itemView;
        nameView = (TextView) itemView.findViewById(R.id.name);
    }
}
