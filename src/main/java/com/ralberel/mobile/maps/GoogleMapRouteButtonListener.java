/*
 * Adapts RouteButtonClickListener to GoogleMapFragment: each route button press for a map item is
 * passed straight to the fragment's openDetails with that same item.
 */
package com.ralberel.mobile.maps;

final class GoogleMapRouteButtonListener implements RouteButtonClickListener {

    private final GoogleMapFragment fragment;

    private GoogleMapRouteButtonListener(GoogleMapFragment fragment) {
        this.fragment = fragment;
    }

    public static RouteButtonClickListener create(GoogleMapFragment fragment) {
        return new GoogleMapRouteButtonListener(fragment);
    }

    @Override
    public void onRouteButtonClick(MapItemInfo item) {
        fragment.openDetails(item);
    }
}
