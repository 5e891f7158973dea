/*
 * Shows a plain list of ItemObject rows in a RecyclerView. setItems swaps the list and refreshes
 * it; each bind fills the name, category and a remote image, and taps reach the registered
 * ItemObjectClickListener through ItemClickListener. Stable ids come from the hash of each item's
 * id, and images load through the shared Universal Image Loader instance with options built once
 * per adapter.
 */
package com.ralberel.mobile.object_list.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.MediaUnits;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.image.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ItemObjectAdapter extends RecyclerView.Adapter<ItemObjectViewHolder> {
    private final LayoutInflater inflater;
    private List<ItemObject> items;
    private final com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private final com.nostra13.universalimageloader.core.DisplayImageOptions options;
    private ItemObjectClickListener clickListener;

    public ItemObjectAdapter(Context context) {
        super();
        inflater = LayoutInflater.from(context);
        // Stable ids let the RecyclerView match rows across notifyDataSetChanged; getItemId
        // supplies them from item id hashes.
        setHasStableIds(true);
        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Images are cached in memory and on disk, decoded with power-of-two subsampling, and show
        // the no-image icon while loading. They fade in over 200 ms when they come from the
        // network or disk, but not from memory.
        options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .showImageOnLoading(R.drawable.icon_noimage)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200, true, true, false))
                .build();
    }

    /**
     * The list is kept by reference and the whole list is redrawn; null is allowed and shows no
     * rows.
     */
    public void setItems(List<ItemObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(ItemObjectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ItemObjectViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ItemObjectViewHolder(inflater.inflate(R.layout.view_row_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ItemObjectViewHolder itemObjectViewHolder, int position) {
        ItemObject item = items.get(position);
        itemObjectViewHolder.name.setText(LocaleUtils.selectLocalizedText(item.name_ru, item.name_en));
        itemObjectViewHolder.category.setText(item.category.name.getLocalizedString());
        // Cleared first so that a recycled row shows no picture from an earlier item when this
        // item has no usable media unit.
        itemObjectViewHolder.image.setImageDrawable(null);
        // An 'eventplace' media unit is preferred, and 'avatar' is the fallback.
        MediaUnit mu = MediaUnits.findFirstByTarget(item.mediaunits, "eventplace");
        if (mu == null) {
            //load avatar
            mu = MediaUnits.findFirstByTarget(item.mediaunits, "avatar");
        }
        if (mu != null) {
            String url = ImageUrls.getCropUrlLarge(mu);
            imageLoader.displayImage(url, itemObjectViewHolder.image, options);

        }
        // The row listener is attached only when a click listener is registered at the time of
        // binding.
        if (clickListener != null) {
            itemObjectViewHolder.itemView.setOnClickListener( ItemClickListener.create(this, item) );
        }
    }

    void onItemClicked(ItemObject object, View view) {
        clickListener.onItemClick(object);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        return items.get(i).id.hashCode();
    }

}
