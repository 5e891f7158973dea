// Stand-in for Google Play services Maps' MapFragment (com.google.android.gms.maps.MapFragment),
// on the platform's android.app.Fragment; own code, not the library. Its view is an
// empty frame (no map is rendered); the GoogleMap it holds keeps what the program sets.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean viewCreated;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map.attach(view);
        viewCreated = true;
        for (OnMapReadyCallback callback : waiting) {
            map.deliverTo(callback);
        }
        waiting.clear();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    /**
     * The map once the fragment's view exists, else null.
     */
    public final GoogleMap getMap() {
        return viewCreated ? map : null;
    }

    /**
     * The callback gets the map on the main thread once the fragment's view exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (viewCreated) {
            map.deliverTo(callback);
        } else {
            waiting.add(callback);
        }
    }
}
