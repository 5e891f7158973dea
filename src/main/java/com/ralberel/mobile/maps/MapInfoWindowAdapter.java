/*
 * Builds Google Maps info window contents for markers, looking up each marker's MapItemInfo in the
 * marker map supplied at construction. The route button reports presses through a touch listener
 * to routeButtonListener, and each built view is also handed, with its marker, to the
 * MapWrapperLayout when one is set.
 */
package com.ralberel.mobile.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final HashMap<Marker, MapItemInfo> items;
    private final Context context;

    private final LayoutInflater inflater;

    RouteButtonClickListener routeButtonListener;
    private MapWrapperLayout wrapperLayout;

    public MapInfoWindowAdapter(Context context, HashMap<Marker, MapItemInfo> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setRouteButtonListener(RouteButtonClickListener listener) {
        routeButtonListener = listener;
    }

    public void setWrapperLayout(MapWrapperLayout wrapperLayout) {
        this.wrapperLayout = wrapperLayout;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes Google Maps keep its default window frame and ask getInfoContents
        // for the inner view.
        return null;
    }

    static final Logger logger = LoggerFactory.getLogger(MapInfoWindowAdapter.class);

    @Override
    @SuppressLint("InflateParams")
    public View getInfoContents(Marker marker) {
        // The item is captured as final so the touch listener below reports the same item the
        // window was built for.
        final MapItemInfo item = items.get(marker);

        View view = inflater.inflate(R.layout.layout_google_map_balloon, null);

        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        TextView subtitleTextView = (TextView) view.findViewById(R.id.subtitle);
        Button routeButton = (Button) view.findViewById(R.id.route_button);

        if (CatalogApplication.isLandscapeOnly()) {
            routeButton.setVisibility(View.GONE);
        } else {
            routeButton.setVisibility(View.VISIBLE);
            // Google Maps draws info window contents as a static image, so ordinary click
            // listeners on these views do not fire; this touch listener reacts only to ACTION_UP
            // and returns true only when a route listener took the event.
            routeButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (routeButtonListener != null) {
                            routeButtonListener.onRouteButtonClick(item);
                            return true;
                        } else {
                            logger.warn("mOnRouteButtonClickListener not assigned");
                        }
                    }
                    return false;
                }
            });
        }

        titleTextView.setText(item.getTitle());
        titleTextView.setVisibility(TextUtils.isEmpty(item.getTitle()) ? View.GONE : View.VISIBLE);
        subtitleTextView.setText(item.getSubtitle());
        subtitleTextView.setVisibility(TextUtils.isEmpty(item.getSubtitle()) ? View.GONE : View.VISIBLE);

        if (wrapperLayout != null) {
            // Hands the freshly built view and its marker to the wrapper layout; when no wrapper
            // layout is set, the view is only returned.
            wrapperLayout.setInfoWindow(marker, view);
        }
        return view;
    }
}
