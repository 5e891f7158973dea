/*
 * Caches the views of a panel row: an image, a title, a subtitle, a caption and a description
 * group, all found inside the row view itself.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.R;

public class PanelViewHolder extends BaseViewHolder {
    final TextView nameView;
    final TextView discountView;
    final TextView timeView;
    final ViewGroup panelView;
    final ImageView imageView;
    final View clickArea;
    public PanelViewHolder(View view) {
        super(view);
        // clickArea is the same View as itemView.
        this.clickArea = view;
        // findViewById returns null for an id that is absent from the inflated layout, so the
        // matching field is then null.
        imageView = (ImageView) clickArea.findViewById(R.id.image);
        nameView = (TextView) clickArea.findViewById(R.id.panel_title);
        discountView = (TextView) clickArea.findViewById(R.id.subtitle);
        panelView = (ViewGroup) clickArea.findViewById(R.id.description);
        timeView = (TextView) clickArea.findViewById(R.id.caption);
    }
}
