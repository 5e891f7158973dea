/*
 * Binds one place from a cursor model into a detail row. applyViewType first decides which child
 * views are visible, based on the place's view type and the config's selection mode. The row then
 * gets its text fields, thumbnail, distance, working hours, favourite badge, alternating
 * background and discount footer. Shared state comes from the ListConfig returned by getConfig():
 * the image loader and options, the current location, resources, and the message and item-action
 * listeners that receive taps.
 */
package com.ralberel.mobile.object_list.adapter;

import android.graphics.Bitmap;
import android.location.Location;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.DistanceFormatter;
import com.ralberel.mobile.common.util.LocaleUtils;
import com.ralberel.mobile.common.util.OpeningHoursFormatter;
import com.ralberel.mobile.data.ViewType;
import com.ralberel.mobile.db.json.JsonString;
import com.ralberel.mobile.db.model.CursorModel;
import com.ralberel.mobile.db.model.PlaceModel;
import com.ralberel.mobile.image.ImageUrls;
import com.ralberel.mobile.main.MessageListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PlaceListAdapter extends ViewBinderBase<ListConfig> {

    private static final Logger LOG = LoggerFactory.getLogger(PlaceListAdapter.class);

    public PlaceListAdapter(final ListConfig listConfig) {
        super(listConfig);
    }

    @Override
    public void bindViewHolder(final BaseViewHolder viewHolder, int position, final CursorModel itemModel) {
        DetailViewHolder holder = (DetailViewHolder) viewHolder;
        PlaceModel item = (PlaceModel) itemModel;
        final String itemId = item.getId();
        // Each display text is picked by LocaleUtils from the model's Ru and En getter values.
        final String itemName = LocaleUtils.selectLocalizedText(item.getNameRu(), item.getNameEn());
        final String itemPreview = LocaleUtils.selectLocalizedText(item.getPreviewRu(), item.getPreviewEn());
        final String itemCategory = LocaleUtils.selectLocalizedText(item.getCatNameRu(), item.getCatNameEn());
        final String itemAddress = LocaleUtils.selectLocalizedText(item.getAddressRu(), item.getAddressEn());
        final String itemCity = LocaleUtils.selectLocalizedText(item.getCityNameRu(), item.getCityNameEn());
        final String itemAvatarId = item.getAvatarId();
        final Double itemLatitude = item.getLatitude();
        final Double itemLongitude = item.getLongitude();
        final boolean isFavourite = item.isFavourite();
        final int itemDiscountCount = item.getDiscountCount();
        final ViewType viewType = item.getViewType();

        // Runs first, so each bind resets every mapped view to VISIBLE or GONE before the content
        // code below adjusts it.
        applyViewType(holder, viewType);

        holder.name.setText(itemName);
        // The rating view shows the category text, detailLabel and address show the preview, count
        // shows the city, and status shows the trimmed address.
        holder.rating.setText(itemCategory);
        holder.detailLabel.setText(itemPreview);
        final TextView addressView = holder.address;
        if (!TextUtils.isEmpty(itemPreview)) {
            // Width is 0 before the view is laid out; in that case the full preview is shown and
            // the listener below truncates it after layout.
            if (addressView.getWidth() > 0) {
                addressView.setText(truncateToWidth(addressView, itemPreview));
            } else {
                addressView.setText(itemPreview);
            }
            // Registered on every bind that has preview text; it removes itself on its first call,
            // so it truncates once, against the laid-out width.
            addressView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            addressView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            addressView.setText(truncateToWidth(addressView, itemPreview));
                        }
                    });
        } else {
            addressView.setText("");
        }
        holder.count.setText(itemCity != null ? itemCity : "");

        if (!TextUtils.isEmpty(itemAddress)) {
            String statusString = itemAddress.trim();
            holder.status.setText(statusString);
        } else {
            holder.status.setText("");
        }

        final ProgressBar progress = holder.progress;
        final ImageView thumbnail = holder.thumbnail;
        com.nostra13.universalimageloader.core.ImageLoader il = getConfig().getImageLoader();
        // Rows with an avatar load its crop URL. The listener clears the old image and shows the
        // spinner when loading starts. It falls back to the placeholder logo on failure and hides
        // the spinner on every outcome.
        if (!TextUtils.isEmpty(itemAvatarId)) {
            String url = ImageUrls.getCropUrlForId(itemAvatarId);

            il.displayImage(url, thumbnail, getConfig().getDisplayOptions(), new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    thumbnail.setImageDrawable(null);
                    progress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
                    thumbnail.setImageResource(R.drawable.custom_placeholder_logo);
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    progress.setVisibility(View.GONE);
                }
            });

        } else {
            // Cancels any load still pending for this recycled ImageView, so an earlier row's
            // image cannot land on it, then shows the placeholder.
            il.cancelDisplayTask(thumbnail);
            thumbnail.setImageResource(R.drawable.custom_placeholder_logo);
            progress.setVisibility(View.GONE);
        }

        holder.favorite.setFocusable(false);
        // Tapping the favorite view sends the place id to the config's message listener, if one is
        // set.
        holder.favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContactsClick(itemId, v);
            }
        });

        // Distance needs both a current location and both item coordinates; otherwise the
        // distance_none string is shown.
        String distanceText = null;
        Location location = getConfig().getLocation();
        if (location != null) {
            if (itemLatitude != null && itemLongitude != null) {
                distanceText = DistanceFormatter.formatDistance(getConfig().getResources(),
                        location.getLatitude(), location.getLongitude(), itemLatitude, itemLongitude);
            }
        }
        if (distanceText == null) {
            distanceText = getConfig().getResources().getString(R.string.distance_none);
        }
        holder.distance.setText(distanceText);

        // Working hours
        JsonString workingTime = item.getWorkingTime();
        if (workingTime == null) {
            // Only a VISIBLE price view is switched to INVISIBLE, which keeps its space; one
            // already hidden as GONE by applyViewType stays GONE.
            if (holder.price.getVisibility() == View.VISIBLE) {
                holder.price.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.price.setText(OpeningHoursFormatter.formatWorkingTimes(getConfig().getContext(), workingTime));
        }

        // INVISIBLE rather than GONE keeps the badge's space whether or not the place is a
        // favourite.
        holder.badge.setVisibility(isFavourite ? View.VISIBLE : View.INVISIBLE);

        // Even positions use the even background drawable and odd positions the odd one, so rows
        // alternate.
        holder.root.setBackgroundResource(position % 2 == 0 ? R.drawable.contact_bg_even : R.drawable.contact_bg_odd);

        // The bind-time position is passed with the id to the item-action listener, if one is set.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(itemId, position, v);
            }
        });

        // The footer shows only for places with at least one discount.
        holder.footer.setVisibility(itemDiscountCount > 0 ? View.VISIBLE : View.GONE);
    }

    private void onContactsClick(String id, View view) {
        MessageListener listener = getConfig().getMessageListener();
        if (listener != null) {
            listener.showMessage(id);
        }
    }

    private void onItemClick(String id, int position, View view) {
        ItemActionListener listener = getConfig().getItemActionListener();
        if (listener != null) {
            listener.onItemAction(id, position);
        }
    }

    /**
     * Starts from a default field set, narrows it by view type, adjusts it for the config's
     * selection modes, then shows each mapped view that is in the set and sets the rest to GONE.
     * Guided tours and articles end up with only the title and the big description. Sightseeing
     * drops only the contacts view, and other types keep the defaults.
     */
    private void applyViewType(DetailViewHolder holder, ViewType viewType) {
        Set<ItemViewField> fields = new HashSet<>(Arrays.asList(
                ItemViewField.TITLE,
                ItemViewField.CONTACTS,
                ItemViewField.ADDRESS,
                ItemViewField.CITY,
                ItemViewField.DESCRIPTION_SMALL,
                ItemViewField.DISTANCE_LAYOUT,
                ItemViewField.SCHEDULE
        ));
        switch (viewType) {
            case GUIDED_TOURS:
            case ARTICLES:
                fields.add(ItemViewField.DESCRIPTION_BIG);
                fields.remove(ItemViewField.ADDRESS);
                fields.remove(ItemViewField.CITY);
                fields.remove(ItemViewField.CONTACTS);
                fields.remove(ItemViewField.DESCRIPTION_SMALL);
                fields.remove(ItemViewField.DISTANCE_LAYOUT);
                fields.remove(ItemViewField.SCHEDULE);
                break;
            case SIGHTSEEING:
                fields.remove(ItemViewField.CONTACTS);
                break;
        }

        // Selection modes apply only when the config is a ToggleAdapter. A selectable list lets
        // the title wrap over several lines; otherwise it is one line ending in an ellipsis.
        boolean singleSelectMode = getConfig() instanceof ToggleAdapter
                && ((ToggleAdapter) getConfig()).isSelectable();
        if (singleSelectMode) {
            holder.name.setSingleLine(false);
            holder.name.setEllipsize(null);
        } else {
            holder.name.setSingleLine(true);
            holder.name.setEllipsize(TextUtils.TruncateAt.END);
        }
        boolean multiSelectMode = getConfig() instanceof ToggleAdapter
                && ((ToggleAdapter) getConfig()).isMultiSelect();
        // Multi-select adds the category view and removes both descriptions; it runs after the
        // view-type rules, so it overrides them.
        if (multiSelectMode) {
            fields.add(ItemViewField.CATEGORY);
            fields.remove(ItemViewField.DESCRIPTION_BIG);
            fields.remove(ItemViewField.DESCRIPTION_SMALL);
        }

        for (ItemViewField field : ItemViewField.values()) {
            View view;
            switch (field) {
                case TITLE:
                    view = holder.name;
                    break;
                case DESCRIPTION_BIG:
                    view = holder.details;
                    break;
                case DESCRIPTION_SMALL:
                    view = holder.address;
                    break;
                case CATEGORY:
                    view = holder.rating;
                    break;
                case ADDRESS:
                    view = holder.status;
                    break;
                case CITY:
                    view = holder.count;
                    break;
                case CONTACTS:
                    view = holder.favorite;
                    break;
                case SCHEDULE:
                    view = holder.price;
                    break;
                case DISTANCE_LAYOUT:
                    view = holder.distance;
                    break;
                default:
                    // Reached only by an enum constant with no mapping here, so adding an
                    // ItemViewField needs a new case.
                    throw new RuntimeException("Unknown item view type");
            }
            view.setVisibility(fields.contains(field) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Allows about one and a half view widths of text and cuts characters in proportion to the
     * overshoot, reserving three for the ellipsis. For example, width 200 allows 300 px, so a
     * 100-character text measuring 600 px keeps 100 / 2 - 3 = 47 characters plus "...". With width
     * 0 the estimate is negative and the text comes back unchanged.
     */
    private CharSequence truncateToWidth(TextView textView, String text) {
        int width = (int) (textView.getWidth() * 1.5f);
        float textWidth = textView.getPaint().measureText(text);
        if (textWidth > width) {
            int estimate = (int) (text.length() / (textWidth / width)) - 3;
            if (estimate > 0) {
                text = text.substring(0, estimate) + "...";
            }
        }
        return text;
    }
}
