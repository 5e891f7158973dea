/*
 * Bridges item types to view types and builds rows for the adapter. getView picks the view type
 * from the item. It then gets a holder, either by inflating a fresh layout or from a recycled
 * view's tag, binds the item and returns the holder's view. Both the view type count and the
 * indexes come from AdvertViewType, which keeps them in the range the list expects.
 */
package com.ralberel.mobile.settings.advert;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AdvertViewTypes {

    public static int getViewTypeCount() {
        // Two constants give a count of 2, so indexes 0 and 1 are valid.
        return AdvertViewType.values().length;
    }

    public static AdvertViewType toViewType(@NonNull AdvertItemType itemType) {
        final AdvertViewType viewType;

        switch (itemType) {
            case ADVERT_SECTION:
                viewType = AdvertViewType.VIEW_TYPE_SECTION;
                break;
            case ADVERT_DATA:
                viewType = AdvertViewType.VIEW_TYPE_ITEM;
                break;
            default:
                // Not reached for the two current item types; an item type added to AdvertItemType
                // without a case here fails at this point.
                throw new IllegalArgumentException(String.format("Unsupported advert item type: %s", itemType.toString()));
        }

        return viewType;
    }

    public static int getViewTypeIndex(@NonNull AdvertItemType itemType) {
        // Example: ADVERT_DATA maps to VIEW_TYPE_ITEM, whose ordinal is 1.
        return toViewType(itemType).ordinal();
    }

    @NonNull
    public static View getView(@NonNull LayoutInflater inflater, @NonNull AdvertItem item, View convertView, ViewGroup parent) {
        AdvertViewHolder holder = obtainHolder(inflater, toViewType(item.getType()), convertView, parent);

        holder.bind(item);
        return holder.getView();
    }

    @NonNull
    private static AdvertViewHolder obtainHolder(@NonNull LayoutInflater inflater, @NonNull AdvertViewType viewType, View convertView, ViewGroup parent) {
        final AdvertViewHolder holder;

        // The list only hands back a convertView of the same view type, so the holder in its tag
        // matches viewType.
        if (convertView == null) {
            switch (viewType) {
                case VIEW_TYPE_SECTION:
                    holder = new AdvertSectionViewHolder();
                    break;
                case VIEW_TYPE_ITEM:
                    holder = new AdvertDataViewHolder();
                    break;
                default:
                    throw new IllegalArgumentException(String.format("Unsupported item view type: %s", viewType.toString()));
            }

            final View itemView = inflater.inflate(viewType.getLayoutId(), parent, false);
            holder.bindView(itemView);
            // Storing the holder in the tag lets a later call with this recycled view skip
            // inflation and the view lookups.
            itemView.setTag(holder);
        } else {
            // recycled views carry their holder in the tag
            holder = (AdvertViewHolder) convertView.getTag();
        }

        return holder;
    }
}
