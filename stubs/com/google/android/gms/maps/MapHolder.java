// Part of the stand-in for Google Play services Maps: what MapFragment and SupportMapFragment share. The fragment's
// view is an empty frame (no map is rendered); the GoogleMap it holds keeps what the program sets.
package com.google.android.gms.maps;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

final class MapHolder {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean viewCreated;

    View createView(Context context) {
        FrameLayout view = new FrameLayout(context);
        map.attach(view);
        viewCreated = true;
        for (OnMapReadyCallback callback : waiting) {
            map.deliverTo(callback);
        }
        waiting.clear();
        return view;
    }

    void destroyView() {
        viewCreated = false;
    }

    /**
     * The map once the fragment's view exists, else null.
     */
    GoogleMap getMap() {
        return viewCreated ? map : null;
    }

    /**
     * The callback gets the map on the main thread once the fragment's view exists.
     */
    void getMapAsync(OnMapReadyCallback callback) {
        if (viewCreated) {
            map.deliverTo(callback);
        } else {
            waiting.add(callback);
        }
    }
}
