/*
 * Shows a list of ItemObject rows. Each row has an avatar loaded through Universal Image Loader,
 * the localized name, a city and address line, and the distance from the last known location.
 * setItems replaces the data and onLocationUpdate stores the location; both rebind every row. Ids
 * come from the hash of each item's id, which matches the stable-ids flag set in the constructor.
 * Row clicks pass through ItemRowClickListener to the ItemSelectionListener.
 */
package com.ralberel.mobile.object_list.adapter;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.DistanceFormatter;
import com.ralberel.mobile.common.util.MediaUnits;
import com.ralberel.mobile.data.ItemObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.image.ImageUrls;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ItemAdapter extends ItemAdapterBase {
	private Context context;
    private final ItemSelectionListener listener;
    private final LayoutInflater inflater;
    private final com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    private final com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    private List<ItemObject> items;
    private Location location;

    public ItemAdapter(Context context, ItemSelectionListener listener) {
	    this.context = context;
	    this.listener = listener;
        this.inflater = LayoutInflater.from(context);

		// Stable ids rely on getItemId, which hashes each item's id.
		setHasStableIds(true);

        imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // Images are cached in memory and on disk, decoded at a power-of-two sample size, and show
        // the no-photo color while loading. They fade in over 200 ms when they come from the
        // network or disk, but not from the memory cache.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                        .resetViewBeforeLoading(true)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .considerExifParams(false)
                        .showImageOnLoading(R.color.backgroundPanelNoPhoto)
						.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
                        .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200, true, true, false))
                        .build();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    return inflateViewHolder(parent, viewType);
    }

    public ItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(inflater.inflate(R.layout.item_item_object, parent, false));
    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItemView((ItemViewHolder) holder, position);
	}

	public void bindItemView(ItemViewHolder holder, int pos) {
        final ItemObject item = items.get(pos);

		// Clearing first keeps a recycled row from showing the previous item's avatar before the
		// new load starts.
		holder.avatarView.setImageDrawable(null);
        // Only a media unit targeted "avatar" is used; without one, the row gets the no-photo
        // color.
        MediaUnit unit = MediaUnits.findFirstByTarget(item.mediaunits, "avatar");
        if (unit != null) {
            imageLoader.displayImage(ImageUrls.getCropUrl(unit), holder.avatarView, displayOptions);
        } else {
            holder.avatarView.setImageResource(R.color.backgroundPanelNoPhoto);
        }

	    String name = item.getLocalizedName();
	    holder.nameView.setText(name != null ? name : "");

	    CharSequence address = buildAddressLine(item);
	    holder.addressView.setText(address);

	    String dist = null;

		Double lat = item.latitude;
		Double lon = item.longitude;
		// A distance needs both the device location and the item's coordinates. Without them, or
		// when the formatter returns null, the unknown_distance text is shown.
		if (location != null && lat != null && lon != null) {
			dist = DistanceFormatter.formatDistance(context.getResources(),
					location.getLatitude(), location.getLongitude(), lat, lon);
		}
	    if (dist == null) dist = context.getResources().getString(R.string.unknown_distance);

	    holder.distanceView.setText(dist);

        holder.itemView.setOnClickListener(ItemRowClickListener.create(this, item));
    }

    void notifyItemSelected(ItemObject item, View view) {
        listener.onItemSelected(item);
    }

	/**
	 * Joins the localized city name and the address with ", " only when both are present. "City"
	 * and "Street 1" give "City, Street 1"; either one alone is used as it is; neither gives an
	 * empty line.
	 */
	private CharSequence buildAddressLine(ItemObject item) {
		String cityName = null;
		if (item.city != null && item.city.name != null) {
			cityName = item.city.name.getLocalizedString();
		}

		String address = item.getLocalizedAddress();

		StringBuilder line = new StringBuilder();
		if (!TextUtils.isEmpty(cityName)) {
			line.append(cityName);
		}
		if (!TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(address)) {
			line.append(", ");
		}
		if (!TextUtils.isEmpty(address)) {
			line.append(address);
		}

		return line;
	}

	@Override
    public int getItemCount() {
        // No list set yet counts as an empty list.
        return items != null ? items.size() : 0;
    }

	@Override
	public void setItem(Object item) {
		setItems((List<ItemObject>) item);
	}

	@Override
	public Object getItem() {
		return getItems();
	}

	@Override
	public long getItemId(int pos) {
		return items.get(pos).id.hashCode();
	}

	public void setItems(List<ItemObject> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<ItemObject> getItems() {
        return items;
    }

	@Override
	public void onLocationUpdate(Location location) {
		// Rebinds everything, since every visible row's distance depends on this location.
		this.location = location;
		notifyDataSetChanged();
	}
}
