/*
 * Row holder that keeps only the item view and looks up no children.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;

/**
 * Basic view holder
 */
public class LoadingViewHolder extends BaseViewHolder {

    public LoadingViewHolder(View itemView) {
        super(itemView);
    }
}
