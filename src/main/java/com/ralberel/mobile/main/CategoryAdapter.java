/*
 * Shows a list of CategoryObject entries as RecyclerView cells inflated from category_view. Each
 * cell shows its localized title in upper case and an icon, loaded through SharedImageLoader or
 * replaced by a placeholder. Each cell's minimum height is the stored column width. A click goes
 * through a per-position CategoryClickListener back into notifyListener, which passes the position
 * on to the optional PositionListener. The column width uses both the spacing and the item count,
 * so setSpacing must come before updateColumnWidth for the spacing to count.
 */
package com.ralberel.mobile.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.LogUtils;
import com.ralberel.mobile.common.util.MediaUnits;
import com.ralberel.mobile.data.CategoryObject;
import com.ralberel.mobile.data.MediaUnit;
import com.ralberel.mobile.image.ImageUrls;
import com.ralberel.mobile.image.SharedImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CategoryAdapter extends android.support.v7.widget.RecyclerView.Adapter {
    private static final Logger LOG = LoggerFactory.getLogger(CategoryAdapter.class);

    private final List<CategoryObject> items;
    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Shared by every bind: each view is reset before loading so a recycled cell does not keep its
     * old icon, bitmaps are decoded as RGB_565, cached in memory and on disk, scaled exactly, and
     * faded in over 200 ms.
     */
    private final com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
    private PositionListener listener;
    private int spacing;
    private int columnWidth;

    public CategoryAdapter(Context context, List<CategoryObject> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.items = items;
        this.imageOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .build();
    }

    public void setListener(PositionListener listener) {
        this.listener = listener;
    }

    /**
     * Integer math with the column count capped at 4, then a full rebind so every cell picks up
     * the new minimum height; e.g. 5 items give 3 columns, so a 900 px list with spacing 10 gives
     * 900 / 3 - 20 = 280.
     */
    public void updateColumnWidth(int listWidth) {
        this.columnWidth = listWidth / Math.min(this.getColumnCount(), 4) - this.spacing * 2;
        this.notifyDataSetChanged();
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
    }

    /**
     * Half the item count, rounded up, e.g. 7 items give 4 columns; an empty list gives 1 so the
     * caller never divides by zero.
     */
    private int getColumnCount() {
        int count = this.getItemCount();
        return (count > 0) ? ((int) Math.ceil(count / 2.0F)) : 1;
    }

    /**
     * True only when the extras JSON has a "wide" key whose value reads as true; no extras, a
     * non-boolean value or malformed JSON all give false, and parse errors are only logged.
     */
    public boolean isWide(int position) {
        CategoryObject categoryObject = this.items.get(position);

        if (categoryObject.extras != null) {
            String extrasString = categoryObject.extras.getValue();

            try {
                JSONObject extras = new JSONObject(extrasString);
                return extras.has("wide") && extras.getBoolean("wide");
            } catch (JSONException ex) {
                LogUtils.logError(LOG, ex);
            }
        }

        return false;
    }

    @Override
    public int getItemCount() {
        return items != null? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCategoryHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder, position);
    }

    public CategoryViewHolder createCategoryHolder(ViewGroup parent, int viewType) {
        View itemView = this.inflater.inflate(R.layout.category_view, parent, false);
        return new CategoryViewHolder(itemView);
    }

    public void bindCategory(CategoryViewHolder holder, int position) {
        // A missing name shows an empty title; the icon is the first media unit whose target is
        // "icon".
        CategoryObject categoryObject = this.items.get(position);
        String title = categoryObject.name != null? categoryObject.name.getLocalizedString() : "";
        holder.titleView.setText(title.toUpperCase());

        MediaUnit mediaUnit = MediaUnits.findFirstByTarget(categoryObject.mediaunits, "icon");
        if (mediaUnit != null) {
            String imageUrl = ImageUrls.getFitBoundsUrl(mediaUnit);
            SharedImageLoader.getInstance().displayImage(imageUrl, holder.imageView, this.imageOptions);
        } else {
            holder.imageView.setImageResource(R.drawable.category_icon_placeholder);
        }

        holder.itemView.setMinimumHeight(this.columnWidth);
        // A new listener is bound on every bind because recycled holders move between positions
        // and must report the current one.
        holder.itemView.setOnClickListener(CategoryClickListener.create(this, position));
    }

    /**
     * The view argument is accepted but not passed on; with no listener set the click is ignored.
     */
    void notifyListener(int position, View view) {
        if (this.listener != null) {
            this.listener.onSelected(position);
        }
    }

}
