// Stand-in for Google Play services Maps' SupportMapFragment (com.google.android.gms.maps.SupportMapFragment),
// on the support library's Fragment as this program's fragments are; own code, not the library. Its map is MapHolder's.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private final MapHolder holder = new MapHolder();

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return holder.createView(inflater.getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        holder.destroyView();
    }

    public final GoogleMap getMap() {
        return holder.getMap();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        holder.getMapAsync(callback);
    }
}
