/*
 * Feeds a RecyclerView with one catalog-wide row followed by one row per city, and bolds the row
 * whose id matches the city id read from AppPreferences when the adapter is built. Each bound row
 * gets an ItemClickListener carrying its id and display name, which calls onItemClicked and then
 * the optional ItemSelectionListener. List positions are shifted by one: position 0 is the catalog
 * row and position n is cities.get(n - 1).
 */
package com.ralberel.mobile.main;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.MapSettings;
import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.data.CityObject;

import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter {

    private final List<CityObject> cities;
    private final Context context;
    private final LayoutInflater inflater;
    private final long selectedId;

    private ItemSelectionListener listener;

    public CityListAdapter(final Context context, final List<CityObject> cities) {
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
        this.context = context;
        // Read once and kept final, so a later change to the stored selection does not change the
        // bolding until a new adapter is created.
        this.selectedId = AppPreferences.getSelectedCityId();
    }

    public void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCityViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds CityViewHolder instances.
        bindCityViewHolder((CityViewHolder) holder, position);
    }

    public CityViewHolder createCityViewHolder(ViewGroup parent, int viewType) {
        View cityView = inflater.inflate(R.layout.item_city, parent, false);
        return new CityViewHolder(this, cityView);
    }

    public void bindCityViewHolder(CityViewHolder holder, int position) {
        final String name;
        // Example: with cities [A, B], position 0 shows the all_catalog string, position 1 shows A
        // and position 2 shows B.
        if (position == 0) {
            name = context.getResources().getString(R.string.all_catalog);
        } else {
            name = cities.get(position - 1).name.getLocalizedString();
        }
        // Only the displayed text is upper-cased; the click listener below receives name in its
        // original case.
        holder.nameView.setText(name.toUpperCase());

        // The id comes from getItemId, so the catalog row is compared through
        // MapSettings.getCatalogId() and each city row through its own id.
        long id = getItemId(position);
        final boolean isSelected = selectedId == id;
        holder.nameView.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        holder.itemView.setOnClickListener(ItemClickListener.create(this, id, name));
    }

    final void onItemClicked(long id, String name, View view) {
        // Clicks that arrive before setListener has been called are ignored.
        if (listener != null) {
            listener.onItemSelected(id, name);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the catalog row is hidden too; an empty list gives only
        // the catalog row.
        return cities != null ? cities.size() + 1 : 0;
    }

    @Override
    public long getItemId(int position) {
        return position == 0 ? MapSettings.getCatalogId() : cities.get(position - 1).id;
    }
}
