/*
 * Frame layout that wraps the map view and routes touches to an info-window view drawn over a
 * marker. setMap supplies the map and a vertical offset, and setInfoWindow supplies the current
 * marker and its view. While that marker's info window is shown, each touch is shifted into the
 * info view's coordinates and offered to it first. The layout's own children get the touch only if
 * the info view does not consume it.
 */
package com.ralberel.mobile.maps;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;

public class MapWrapperLayout extends FrameLayout {

    private com.google.android.gms.maps.GoogleMap googleMap;
    private com.google.android.gms.maps.model.Marker selectedMarker;
    private View infoView;
    private int infoOffset;

    public MapWrapperLayout(Context context) {
        super(context);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapWrapperLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMap(com.google.android.gms.maps.GoogleMap googleMap, final int infoOffset) {
        this.googleMap = googleMap;
        this.infoOffset = infoOffset;
    }

    public void setInfoWindow(com.google.android.gms.maps.model.Marker marker, View infoView) {
        this.selectedMarker = marker;
        this.infoView = infoView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dispatched = false;
        // Touches go straight to the children unless a marker with a visible info window, a map
        // and an info view are all set.
        if (selectedMarker != null && selectedMarker.isInfoWindowShown() && googleMap != null && infoView != null) {
            LatLng geoPointOfMarker = selectedMarker.getPosition();
            Point clickPoint = googleMap.getProjection().toScreenLocation(geoPointOfMarker);

            // The offset is applied to a copy, so the original event reaches the map unchanged.
            MotionEvent event = MotionEvent.obtain(ev);
            // Shifts the touch so that the info view's origin sits centred above the marker,
            // raised by the view's height plus infoOffset. Example: a marker at (300,500), an info
            // view of 200x100 and an offset of 40 give a shift of (-200,-360), so a touch at
            // (250,450) lands at (50,90) inside the view.
            event.offsetLocation(-clickPoint.x + infoView.getWidth() / 2, -clickPoint.y + infoView.getHeight() + infoOffset);
            dispatched = infoView.dispatchTouchEvent(event);
        }

        if (dispatched || super.dispatchTouchEvent(ev)) {
            return true;
        } else {
            return false;
        }
    }
}
