/*
 * Creates grid-row view holders for panel and object types, pairing with the binders its base
 * class picks for the same types. It has no grid section layout, so ListController's section path
 * gets a holder only when the CursorHelper supplies its own header view.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralberel.mobile.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GridViewHolderFactory extends BaseViewHolderFactory {

    private static final Logger logger = LoggerFactory.getLogger(GridViewHolderFactory.class);

    public GridViewHolderFactory(ListConfig config) {
        super(config);
    }

    @Override
    public BaseViewHolder createSectionViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return null;
    }

    @Override
    public BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case 6:
                // panel
                viewHolder = new PanelViewHolder( inflater.inflate(R.layout.view_row_panel_item, viewGroup, false) );
                break;
            case 4:
                // object item
                int layoutId;
                // Only a ListSettings config carries the selectable flag; any other config gets
                // the selectable grid layout.
                if (getConfig() instanceof ListSettings) {
                    layoutId = ((ListSettings) getConfig()).isSelectable() ?  R.layout.view_row_selectable_object_grid : R.layout.view_row_object_grid;
                } else {
                    layoutId = R.layout.view_row_selectable_object_grid;
                }
                viewHolder = new ObjectViewHolder( inflater.inflate(layoutId, viewGroup, false) );
                break;
            // Every other type, 52 included, is logged and gets no holder.
            default:
                logger.warn("Unsupported viewtype: {}", viewType);
                viewHolder = null;
        }
        return viewHolder;
    }

}
