/*
 * Row holder that keeps only the item view and looks up no children.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;

public class PlaceholderViewHolder extends BaseViewHolder {

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
