package com.ralberel.mobile.object_list.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.R;

/**
 * Holder for panel rows, used by both the list and grid panel layouts. A view missing from a
 * layout gives a null field.
 */
public class PanelViewHolder extends BaseViewHolder {
    final TextView title;
    final TextView subtitle;
    final TextView caption;
    final ViewGroup container;
    final ImageView image;
    final View root;
    public PanelViewHolder(View view) {
        super(view);
        // root is the same View as itemView.
        this.root = view;
        image = (ImageView) root.findViewById(R.id.image);
        title = (TextView) root.findViewById(R.id.panel_title);
        subtitle = (TextView) root.findViewById(R.id.subtitle);
        container = (ViewGroup) root.findViewById(R.id.description);
        caption = (TextView) root.findViewById(R.id.caption);
    }
}
