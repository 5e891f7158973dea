/*
 * Creates list-row view holders with one layout per view type, matching the binder its base class
 * returns for the same type: 4 gives object rows, 52 simple rows, 6 panels, and anything else a
 * detail row. It also supplies the date-header holder that ListController uses for section rows
 * when the CursorHelper gives no header view of its own.
 */
package com.ralberel.mobile.object_list.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.ralberel.mobile.R;

public class ListViewHolderFactory extends BaseViewHolderFactory {
    public ListViewHolderFactory(ListConfig config) {
        super(config);
    }

    @Override
    public BaseViewHolder createViewHolder(LayoutInflater inflater, ViewGroup viewGroup, int viewType) {
        BaseViewHolder viewHolder;
        switch (viewType) {
            case 4:
                // object item
                int layoutId;
                // Only a ListSettings config carries the selectable flag; any other config gets
                // the selectable layout.
                if (getConfig() instanceof ListSettings) {
                    layoutId = ((ListSettings) getConfig()).isSelectable() ?  R.layout.view_row_selectable_object : R.layout.view_row_object;
                } else {
                    layoutId = R.layout.view_row_selectable_object;
                }
                viewHolder = new ObjectViewHolder( inflater.inflate(layoutId, viewGroup, false) );
                break;
            case 52:
                // action
                viewHolder = new SimpleViewHolder( inflater.inflate(R.layout.view_row_simple_object, viewGroup, false) );
                break;
            case 6:
                // panel
                viewHolder =  new PanelViewHolder( inflater.inflate(R.layout.view_row_panel_object, viewGroup, false) );
                break;
            // The default covers every type not listed, so this factory never returns null.
            default:
                viewHolder = new DetailViewHolder( inflater.inflate(R.layout.view_row_detail_item, viewGroup, false) );
                break;
        }

        return viewHolder;
    }

    @Override
    public BaseViewHolder createSectionViewHolder(LayoutInflater inflater, ViewGroup viewGroup) {
        return new DateHeaderViewHolder(
                        inflater.inflate(R.layout.view_row_date_header, viewGroup, false)
                );
    }

}
