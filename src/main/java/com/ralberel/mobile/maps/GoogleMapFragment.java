/*
 * Hosts a Google map inside a MapWrapperLayout, draws one marker per MapItemInfo and positions the
 * camera according to a MapCameraMode. onCreate passes the fragment arguments to
 * MapFragmentBuilder.applyToFragment, and the items, camera mode, rectangle position and theme are
 * held in fields set through the MapFragmentCallbacks setters. onCreateView subscribes to sticky
 * LocationHolder events and waits for the first layout pass before moving the camera. onStart
 * rebuilds the markers and the info-window adapter each time it runs. A marker info-window click
 * opens object details through the hosting activity, and the toggle button shows or hides all
 * markers together.
 */
package com.ralberel.mobile.maps;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.ralberel.mobile.CatalogApplication;
import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.ViewUtils;
import com.ralberel.mobile.location.LocationHolder;
import com.ralberel.mobile.main.ObjectDetailsOpener;
import com.ralberel.mobile.navigation.NavigationCallback;
import com.ralberel.mobile.object_details.ObjectDetailsInput;
import com.ralberel.mobile.theme.Theme;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class GoogleMapFragment extends SupportMapFragment implements MapFragmentCallbacks {

    /**
     * Starts as MOVE_TO_MY_LOCATION; setCameraMode may replace it, and a null mode makes
     * updateCamera leave the camera where it is.
     */
    private MapCameraMode mode = MapCameraMode.MOVE_TO_MY_LOCATION;
    /**
     * Last location taken from a LocationHolder event; it serves as the fallback when the map has
     * no fix of its own, and it is pushed to the custom location source.
     */
    private Location myLocation;

    private Theme theme;

    private com.google.android.gms.maps.GoogleMap googleMap;
    MapWrapperLayout mapWrapper;
    /**
     * Listener handed over by the custom LocationSource in activate(); that source is only
     * installed in landscape-only mode, and otherwise this stays null and location events are not
     * forwarded.
     */
    com.google.android.gms.maps.LocationSource.OnLocationChangedListener locationOverlay;

    private View mapControls, rectControls;
    private ImageButton toggleButton;
    /**
     * Items to mark on the map, supplied through setMapItems; addMarkers draws nothing while this
     * is null.
     */
    private ArrayList<MapItemInfo> items;

    /**
     * Maps each drawn marker back to its item; rebuilt by addMarkers and read by the info-window
     * adapter, the click listener and the toggle listener.
     */
    HashMap<com.google.android.gms.maps.model.Marker, MapItemInfo> markerItems;

    /**
     * Current marker visibility; addMarkers applies it to new markers and the toggle button flips
     * it.
     */
    boolean iconsVisible = true;

    /**
     * Camera target and zoom used by SHOW_RECT mode, set through setPosition.
     */
    private double rectLatitude, rectLongitude;
    private float rectZoom;
    /**
     * While true, info-window clicks are ignored and no details screen opens.
     */
    private boolean annotationClickDisabled;

    public GoogleMapFragment() {
    }

    /**
     * The arguments are read back in onCreate, and fragment arguments are kept across fragment
     * recreation, so configuration passed here survives it.
     */
    public static GoogleMapFragment newInstance(final Bundle args) {
        GoogleMapFragment fragment = new GoogleMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Runs before onCreateView, so anything it applies is already in place when the control
        // visibility is chosen from mode.
        MapFragmentBuilder.applyToFragment(this, args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A sticky registration delivers the most recent LocationHolder at once, so myLocation can
        // already be known before the first camera move.
        de.greenrobot.event.EventBus.getDefault().registerSticky(this);

        // The map view built by SupportMapFragment is placed inside the wrapper from this
        // fragment's own layout, so the wrapper receives touches before the map does.
        View mapView = super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_google_map, container, false);
        mapWrapper = (MapWrapperLayout) view.findViewById(R.id.map_wrapper);
        mapWrapper.addView(mapView);

        // A bounds-based camera move needs a measured map, so the camera is positioned once after
        // the first layout pass and the listener then removes itself.
        mapWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewUtils.removeOnGlobalLayoutListener(mapWrapper, this);

                GoogleMapFragment.this.updateCamera();
            }
        });

        initViews(view);
        setListeners();

        // SHOW_RECT mode shows only the rectangle controls; every other mode shows only the map
        // controls.
        boolean rectMode = mode == MapCameraMode.SHOW_RECT;
        mapControls.setVisibility(rectMode ? View.GONE : View.VISIBLE);
        rectControls.setVisibility(rectMode ? View.VISIBLE : View.GONE);

        updateToggleIcon();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The theme is applied here because applyTheme finds its views through getView(), which is
        // only set once the view has been created.
        applyTheme();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so a destroyed view stops receiving
        // location events.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread for each LocationHolder event, including the sticky
     * one delivered at registration; a null location is stored but not forwarded.
     */
    public void onEventMainThread(LocationHolder holder) {
        myLocation = holder.getLocation();
        if (locationOverlay != null && myLocation != null) {
            locationOverlay.onLocationChanged(myLocation);
        }
    }

    private void initViews(View view) {
        // getMap() may return null, and both onStart and updateCamera skip their work in that
        // case.
        googleMap = getMap();
        mapControls = view.findViewById(R.id.map_controls);
        rectControls = view.findViewById(R.id.rect_controls);
        toggleButton = (ImageButton) view.findViewById(R.id.button_toggle);
    }

    private void setListeners() {
        mapControls.setOnClickListener(listClickListener);
        rectControls.setOnClickListener(rectClickListener);
        toggleButton.setOnClickListener(toggleClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();

        if (googleMap != null) {
            // Clearing first lets each start redraw the markers without keeping duplicates from an
            // earlier start.
            googleMap.clear();

            addMarkers();

            // The adapter receives the marker map built just above, so it has to be created after
            // addMarkers.
            MapInfoWindowAdapter adapter = new MapInfoWindowAdapter(getActivity(), markerItems);
            adapter.setWrapperLayout(mapWrapper);
            adapter.setRouteButtonListener(infoWindowAdapter);

            googleMap.setInfoWindowAdapter(adapter);
            googleMap.setOnInfoWindowClickListener(markerClickListener);
        }
    }

    final void updateCamera() {
        if (googleMap != null) {
            // The marker image height becomes the vertical offset the wrapper uses to map touches
            // onto the info window above the marker.
            mapWrapper.setMap(googleMap, getMarkerHeight());

            googleMap.setMyLocationEnabled(true);

            com.google.android.gms.maps.UiSettings settings = googleMap.getUiSettings();
            settings.setZoomControlsEnabled(true);
            // In landscape-only mode the my-location button is hidden, and a custom location
            // source fed from LocationHolder events replaces the map's own.
            settings.setMyLocationButtonEnabled(!CatalogApplication.isLandscapeOnly());

            if (CatalogApplication.isLandscapeOnly()) {
                googleMap.setLocationSource(new com.google.android.gms.maps.LocationSource() {
                    @Override
                    public void activate(com.google.android.gms.maps.LocationSource.OnLocationChangedListener myLocation) {
                        // Keeps the map's listener so that onEventMainThread can push each new
                        // location into the map's my-location layer.
                        locationOverlay = myLocation;
                    }

                    @Override
                    public void deactivate() {
                    }
                });
            }

            if (mode != null) {
                LatLng target = null;
                // Default zoom for point targets; SHOW_RECT overrides it with rectZoom.
                float zoom = 14f;
                switch (mode) {
                    case MOVE_TO_MY_LOCATION:
                        // Prefers the map's own fix and falls back to the last event location; if
                        // both are null the target stays null and the camera does not move.
                        Location location = googleMap.getMyLocation();
                        if (location == null) {
                            location = myLocation;
                        }
                        if (location != null) {
                            target = new LatLng(location.getLatitude(), location.getLongitude());
                        }
                        break;
                    case MOVE_TO_FIRST_ITEM:
                        // Centres on the first item only; an empty list leaves the camera
                        // unchanged.
                        if (items.size() > 0) {
                            MapItemInfo item = items.get(0);
                            target = new LatLng(item.getLatitude(), item.getLongitude());
                        }
                        break;
                    case MOVE_TO_SHOW_ALL_ITEMS:
                        com.google.android.gms.maps.model.LatLngBounds.Builder builder = new com.google.android.gms.maps.model.LatLngBounds.Builder();
                        // Moves the camera straight to the items' bounds and leaves target null,
                        // so the zoom step below is skipped. Example: items at (10,20) and (11,22)
                        // give bounds from (10,20) to (11,22), inset by map_padding pixels.
                        if (!items.isEmpty()) {
                            for (MapItemInfo itemInfo : items) {
                                builder.include(new LatLng(itemInfo.getLatitude(), itemInfo.getLongitude()));
                            }

                            final int padding = (int) getResources().getDimension(R.dimen.map_padding);
                            com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
                            googleMap.moveCamera(update);
                        }
                        break;
                    case SHOW_RECT:
                        target = new LatLng(rectLatitude, rectLongitude);
                        zoom = rectZoom;
                        break;
                }

                // Reached with a point target only by the my-location, first-item and rectangle
                // modes.
                if (target != null) {
                    com.google.android.gms.maps.CameraUpdate update = com.google.android.gms.maps.CameraUpdateFactory.newLatLngZoom(target, zoom);
                    googleMap.moveCamera(update);
                }
            }
        }
    }

    private int getMarkerHeight() {
        // inJustDecodeBounds reads only the image size, so no bitmap is allocated just to measure
        // the marker height.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.marker, options);
        return options.outHeight;
    }

    private void addMarkers() {
        if (items != null) {
            // A new map replaces the previous one on each start, matching the markers redrawn
            // after clear().
            markerItems = new HashMap<>();
            for (MapItemInfo item : items) {
                MarkerOptions options = new MarkerOptions();
                options.position(new LatLng(item.getLatitude(), item.getLongitude()));

                options.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.marker));
                // New markers take the current toggle state, so markers hidden before a restart
                // come back hidden.
                options.visible(iconsVisible);

                com.google.android.gms.maps.model.Marker marker = googleMap.addMarker(options);
                markerItems.put(marker, item);
            }
        }
    }

    private final com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener markerClickListener = new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(final com.google.android.gms.maps.model.Marker marker) {
            // Clicks are dropped entirely while annotation clicks are disabled.
            if (annotationClickDisabled) {
                return;
            }
            View view = getView();
            if (view != null) {
                // Opening waits 200 ms and then rechecks the current activity, which may have
                // detached or may not implement ObjectDetailsOpener by then.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentActivity activity = getActivity();
                        if (activity == null || !(activity instanceof ObjectDetailsOpener)) {
                            return;
                        }

                        ObjectDetailsInput input = new ObjectDetailsInput();
                        // Looks up the clicked marker in the marker map and opens details for a
                        // single-item input at position 0.
                        final MapItemInfo info = markerItems.get(marker);
                        input.addItem(info.getObjectId(), info.getViewType());
                        ((ObjectDetailsOpener) activity).openObjectDetails(input, 0);
                    }
                }, 200L);
            }
        }
    };

    private final View.OnClickListener listClickListener = GoogleMapClickListener.create(this);
    private final View.OnClickListener rectClickListener = GoogleMapToggleClickListener.create(this);

    private final View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Flips the visibility of every existing marker at once and updates the icon; markers
            // added later pick up the same state through addMarkers.
            iconsVisible = !iconsVisible;

            if (markerItems != null) {
                for (com.google.android.gms.maps.model.Marker marker : markerItems.keySet()) {
                    marker.setVisible(iconsVisible);
                }
            }

            updateToggleIcon();
        }
    };

    /**
     * This method and onBackButtonClick both forward to the activity's onAction when it implements
     * NavigationCallback; otherwise the click does nothing.
     */
    void onListButtonClick(View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof NavigationCallback) {
            ((NavigationCallback) activity).onAction();
        }
    }

    void onBackButtonClick(View view) {
        FragmentActivity activity = getActivity();
        if (activity instanceof NavigationCallback) {
            ((NavigationCallback) activity).onAction();
        }
    }

    /**
     * Passed to the info-window adapter in onStart as its route button listener.
     */
    private RouteButtonClickListener infoWindowAdapter = GoogleMapRouteButtonListener.create(this);

    void openDetails(MapItemInfo info) {
        FragmentActivity activity = getActivity();
        // Hands the current activity and the item to MapNavigator; getActivity() returns null once
        // the fragment is detached.
        MapNavigator.navigateTo(activity, info);
    }

    protected void updateToggleIcon() {
        // Chooses icn_toggle_hide while markers are visible and icn_toggle while they are hidden;
        // it is called after inflation and after each toggle.
        toggleButton.setImageResource(iconsVisible ? R.drawable.icn_toggle_hide : R.drawable.icn_toggle);
    }

    /**
     * These setters only store values, which take effect when onCreateView, onStart or
     * updateCamera next read them.
     */
    @Override
    public void setMapItems(ArrayList<MapItemInfo> items) {
        this.items = items;
    }

    @Override
    public void setCameraMode(MapCameraMode mode) {
        this.mode = mode;
    }

    @Override
    public void setDisableAnnotationClick(boolean disable) {
        this.annotationClickDisabled = disable;
    }

    @Override
    public void setPosition(double lat, double lng, float zoom) {
        rectLatitude = lat;
        rectLongitude = lng;
        rectZoom = zoom;
    }

    @Override
    public void setPalette(Theme theme) {
        this.theme = theme;
    }

    private void applyTheme() {
        View view = getView();
        // Without a view or a theme there is nothing to colour, so the call returns without doing
        // anything.
        if (view == null || theme == null) {
            return;
        }

        View divider = view.findViewById(R.id.divider2);
        if (divider != null) {
            divider.setBackgroundColor(theme.getBackgroundColor());
        }

        // Colouring the status bar needs API 21, and the window must draw system bar backgrounds
        // before setStatusBarColor has any effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FragmentActivity activity = getActivity();
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(theme.getPrimaryColor());
        }
    }
}
