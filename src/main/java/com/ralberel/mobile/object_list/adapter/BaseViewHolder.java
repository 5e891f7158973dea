package com.ralberel.mobile.object_list.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shared base class for all view holders
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Hands the row view to by_2 unchanged; subclasses find their child views in it.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
