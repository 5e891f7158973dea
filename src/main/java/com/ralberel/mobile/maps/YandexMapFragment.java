/*
 * Shows map items on a Yandex MapKit map inside the fragment_map layout. onCreate unpacks the
 * builder's arguments through the MapFragmentCallbacks setters, onCreateView creates the MapView
 * and wires the back, close and overlay toggle buttons, and onViewCreated builds one overlay of
 * markers whose balloons are tied back to their items through balloonItems. The camera is
 * positioned by moveCamera only after the first layout and a short delay, using the camera mode,
 * the items, the stored position or the last location event.
 */
package com.ralberel.mobile.maps;

import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.ralberel.mobile.R;
import com.ralberel.mobile.common.util.ViewUtils;
import com.ralberel.mobile.theme.Theme;
import com.ralberel.mobile.location.LocationHolder;
import com.ralberel.mobile.main.BaseFragment;
import com.ralberel.mobile.main.ObjectDetailsOpener;
import com.ralberel.mobile.navigation.NavigationCallback;
import com.ralberel.mobile.object_details.ObjectDetailsInput;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.yandex.yandexmapkit.MapController;
import ru.yandex.yandexmapkit.MapView;
import ru.yandex.yandexmapkit.OverlayManager;
import ru.yandex.yandexmapkit.overlay.Overlay;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.overlay.balloon.OnBalloonListener;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class YandexMapFragment extends BaseFragment implements MapFragmentCallbacks {

    static final Logger logger = LoggerFactory.getLogger(YandexMapFragment.class);

    private double latitude;
    private double longitude;
    private float zoom;
    private boolean disableAnnotationClick;
    private ArrayList<MapItemInfo> mapItems;
    private MapCameraMode cameraMode;

    private OverlayManager overlayManager;
    MapController mapController;
    Overlay overlay;
    MapView mapView;
    private Location currentLocation;
    private View backButton;
    private View closeButton;
    private Theme palette;
    private ImageButton toggleOverlayButton;
    /**
     * Tracks whether the marker overlay is shown; toggleClickListener flips it and
     * updateToggleIcon reads it to pick the icon.
     */
    boolean overlayVisible = true;

    public static YandexMapFragment newInstance(Bundle bundle) {
        YandexMapFragment instance = new YandexMapFragment();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so cameraMode and mapItems are already set when the view and
        // the overlay are built.
        MapFragmentBuilder.applyToFragment(this, getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        final FrameLayout layout = (FrameLayout) rootView.findViewById(R.id.container);

        mapView = new MapView(getActivity(), "YOUR_YANDEX_MAPKIT_API_KEY");
        mapView.showFindMeButton(true);
        mapView.showJamsButton(true);
        mapView.showScaleView(true);
        mapView.showBuiltInScreenButtons(true);
        mapView.showZoomButtons(true);

        layout.addView(mapView);
        mapController = mapView.getMapController();
        // mapController and overlayManager come from the new MapView, so they are replaced each
        // time the view is recreated.
        overlayManager = mapController.getOverlayManager();

        // Position the camera only once the layout has been measured
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the camera move happen once per view, not on
                // every later layout pass.
                ViewUtils.removeOnGlobalLayoutListener(layout, this);

                // moveCamera runs 500 ms after the first layout, posted on the map view's message
                // queue.
                mapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        moveCamera();
                    }
                }, 500);
            }
        });

        bindViews(rootView);
        setupListeners();

        // SHOW_RECT is treated as dialog mode: the close button replaces the back button, though
        // both end in the same NavigationCallback.onAction call.
        boolean dialogMode = cameraMode == MapCameraMode.SHOW_RECT;
        backButton.setVisibility(dialogMode ? View.GONE : View.VISIBLE);
        closeButton.setVisibility(dialogMode ? View.VISIBLE : View.GONE);

        // A new view gets a visible overlay, so overlayVisible is set to true and the first icon is the list icon.
        overlayVisible = true;
        updateToggleIcon();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs mapController and overlayManager from onCreateView, so the overlay is rebuilt for
        // every new view.
        rebuildOverlay();
        applyStatusAndBackground(palette, false);
    }

    public void onEventMainThread(LocationHolder holder) {
        // Keeps only the latest location; moveCamera reads it once, so a location that arrives
        // after the camera move does not recenter the map.
        currentLocation = holder.getLocation();
    }

    /**
     * Back and close behave the same: when the hosting activity implements NavigationCallback its
     * onAction is called, otherwise the click does nothing.
     */
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getActivity() instanceof NavigationCallback) {
                ((NavigationCallback) getActivity()).onAction();
            }
        }
    };
    private final View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getActivity() instanceof NavigationCallback) {
                ((NavigationCallback) getActivity()).onAction();
            }
        }
    };
    private final View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // overlay stays null when there were no map items, because rebuildOverlay only creates
            // it for a non-null list.
            if (overlay == null) {
                logger.warn("Overlay is not initialized yet");
            } else {
                overlayVisible = !overlayVisible;
                overlay.setVisible(overlayVisible);
                // notifyRepaint asks the map to redraw with the new overlay visibility; the icon
                // then follows the flag.
                mapController.notifyRepaint();
                updateToggleIcon();
            }
        }
    };

    private void bindViews(View rootView) {
        backButton = rootView.findViewById(R.id.back_button);
        closeButton = rootView.findViewById(R.id.close_view);
        toggleOverlayButton = (ImageButton) rootView.findViewById(R.id.toggle_button);
    }

    private void setupListeners() {
        backButton.setOnClickListener(backClickListener);
        closeButton.setOnClickListener(closeClickListener);
        toggleOverlayButton.setOnClickListener(toggleClickListener);
    }

    protected void updateToggleIcon() {
        // While the overlay is visible the button shows the list icon, otherwise the map icon.
        toggleOverlayButton.setImageResource(overlayVisible ? R.drawable.map_list_button : R.drawable.map_icon_button);
    }

    final void moveCamera() {
        mapController.setHDMode(true);

        // A null mode leaves the camera where the map starts.
        if (cameraMode != null) {
            switch (cameraMode) {
                case MOVE_TO_MY_LOCATION:
                    // Until a location event has been received, the camera does not move in this
                    // mode.
                    if (currentLocation != null) {
                        mapController.setPositionNoAnimationTo(
                                new GeoPoint(currentLocation.getLatitude(), currentLocation.getLongitude()), 14);
                    }
                    break;
                case MOVE_TO_FIRST_ITEM:
                    // Centers on the first item at fixed zoom 14; an empty list leaves the camera
                    // unchanged.
                    if (mapItems.size() > 0) {
                        MapItemInfo item = mapItems.get(0);
                        mapController.setPositionNoAnimationTo(
                                new GeoPoint(item.getLatitude(), item.getLongitude()), 14);
                    }
                    break;
                case MOVE_TO_SHOW_ALL_ITEMS:
                    if (!mapItems.isEmpty()) {
                        // LatLngBounds from the Google Maps library only computes the box here:
                        // for items at 55.0, 37.0 and 56.0, 38.5 the span is 1.0 by 1.5 degrees
                        // and the center 55.5, 37.75, which then go to setZoomToSpan and
                        // setPositionNoAnimationTo.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        for (MapItemInfo item : mapItems) {
                            builder.include(new LatLng(item.getLatitude(), item.getLongitude()));
                        }
                        LatLngBounds bounds = builder.build();
                        mapController.setZoomToSpan(
                                Math.abs(bounds.northeast.latitude - bounds.southwest.latitude),
                                Math.abs(bounds.northeast.longitude - bounds.southwest.longitude));

                        LatLng center = bounds.getCenter();
                        mapController.setPositionNoAnimationTo(new GeoPoint(center.latitude, center.longitude));
                    }
                    break;
                case SHOW_RECT:
                    // Uses the explicit position and zoom passed to the builder's withPosition.
                    mapController.setPositionNoAnimationTo(new GeoPoint(latitude, longitude), zoom);
                    break;
            }
        }
    }

    /**
     * Maps each balloon created in rebuildOverlay to its item so the balloon callbacks can find
     * the item they belong to.
     */
    HashMap<MapBalloonItem, MapItemInfo> balloonItems = new HashMap<>();

    private void rebuildOverlay() {

        Resources resources = getResources();
        // Cleared first so balloons from an earlier view no longer resolve to items.
        balloonItems.clear();

        // With a null item list no overlay is created or added to the map.
        if (mapItems != null) {
            overlay = new Overlay(mapController);

            for (MapItemInfo mapItem : mapItems) {
                GeoPoint geoPoint = new GeoPoint(mapItem.getLatitude(), mapItem.getLongitude());
                OverlayItem item = new OverlayItem(geoPoint, resources.getDrawable(R.drawable.marker));

                // Each marker gets its own MapBalloonItem at the same point, all sharing
                // balloonListener.
                MapBalloonItem balloonItem = new MapBalloonItem(getActivity(), item.getGeoPoint());
                balloonItem.setOnBalloonListener(balloonListener);
                item.setBalloonItem(balloonItem);

                overlay.addOverlayItem(item);
                balloonItems.put(balloonItem, mapItem);
            }

            // All markers go to the map as one overlay, which is what the toggle button shows and
            // hides.
            overlayManager.addOverlay(overlay);
        }

    }

    private OnBalloonListener balloonListener = new OnBalloonListener() {
        @Override
        public void onBalloonViewClick(final BalloonItem balloonItem, View view) {
            FragmentActivity activity = getActivity();
            // Acts only when annotation clicks are not disabled and the host activity implements
            // ObjectDetailsOpener. It opens details for this single item at index 0.
            if (!disableAnnotationClick && activity != null && activity instanceof ObjectDetailsOpener) {
                ObjectDetailsInput details = new ObjectDetailsInput();
                // The item is found by the clicked balloon instance registered in rebuildOverlay.
                MapItemInfo item = balloonItems.get(balloonItem);
                details.addItem(item.getObjectId(), item.getViewType());
                ((ObjectDetailsOpener) activity).openObjectDetails(details, 0);
            }
        }

        @Override
        public void onBalloonShow(BalloonItem balloonItem) {
            // Balloon text is filled each time the balloon is shown, from the item registered for
            // it; the cast holds because rebuildOverlay attaches only MapBalloonItem instances.
            final MapItemInfo item = balloonItems.get(balloonItem);

            MapBalloonItem balloon = (MapBalloonItem) balloonItem;
            balloon.setTitle(item.getTitle());
            balloon.setDescription(item.getSubtitle());

            // The route button starts navigation to this item through MapNavigator, which falls
            // back to an error dialog when Google Maps is missing.
            balloon.setActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MapNavigator.navigateTo(getActivity(), item);
                }
            });
        }

        // Hide and animation events need no handling here.
        @Override
        public void onBalloonHide(BalloonItem balloonItem) {
            // Stub
        }

        @Override
        public void onBalloonAnimationStart(BalloonItem balloonItem) {
            // Stub
        }

        @Override
        public void onBalloonAnimationEnd(BalloonItem balloonItem) {
            // Stub
        }
    };

    @Override
    public void setMapItems(ArrayList<MapItemInfo> mapItems) {
        this.mapItems = mapItems;
    }

    @Override
    public void setCameraMode(MapCameraMode cameraMode) {
        this.cameraMode = cameraMode;
    }

    @Override
    public void setDisableAnnotationClick(boolean disableAnnotationClick) {
        this.disableAnnotationClick = disableAnnotationClick;
    }

    @Override
    public void setPosition(double lat, double lng, float zoom) {
        latitude = lat;
        longitude = lng;
        this.zoom = zoom;
    }

    @Override
    public void setPalette(Theme palette) {
        this.palette = palette;
    }
}
