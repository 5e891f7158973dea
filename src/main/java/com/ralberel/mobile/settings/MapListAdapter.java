/*
 * Supplies rows for a list of map providers, showing each provider's label and a check mark on the
 * one currently selected. The list passed to the constructor is held by reference, so getCount,
 * getItem and getView read it as it stands at each call. setSelectedMap changes only which row is
 * marked, then asks the list to redraw.
 */
package com.ralberel.mobile.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralberel.mobile.R;
import com.ralberel.mobile.maps.MapsProvider;

import java.util.List;

public class MapListAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;

    private final List<MapsProvider> maps;

    /**
     * getView compares this with equals against each row's provider; null leaves every check mark
     * hidden.
     */
    private MapsProvider selectedMap;

    public MapListAdapter(@NonNull Context context, @NonNull List<MapsProvider> maps) {
        this.context = context;
        this.maps = maps;
        this.inflater = LayoutInflater.from(context);
    }

    public void setSelectedMap(@Nullable MapsProvider selectedMap) {
        this.selectedMap = selectedMap;

        // Without this notification the list would keep showing the old check mark until it redrew
        // for some other reason.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return maps != null ? maps.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return maps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = inflater.inflate(R.layout.setting_select_map_item, parent, false);

        TextView label = view.findViewById(R.id.title);
        ImageView checkMark = view.findViewById(R.id.check_mark);

        MapsProvider map = (MapsProvider) getItem(position);

        label.setText(context.getString(map.getLabelResId()));
        // INVISIBLE rather than GONE keeps the mark's layout space, so labels line up whether or
        // not a row is selected.
        checkMark.setVisibility(map.equals(selectedMap) ? View.VISIBLE : View.INVISIBLE);

        return view;
    }
}
