/*
 * Collects map settings through chained with* calls, packs them into a Bundle and creates the
 * fragment for the maps provider chosen in AppPreferences. The receiving fragment calls
 * applyToFragment from onCreate to unpack the same keys into its MapFragmentCallbacks setters, so
 * the key names and value types written in createArguments must match those read in
 * applyToFragment.
 */
package com.ralberel.mobile.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import com.ralberel.mobile.common.util.AppPreferences;
import com.ralberel.mobile.theme.Theme;

public class MapFragmentBuilder {

    private double latitude;
    private double longitude;
    private float zoom;
    private boolean disableAnnotationClick;
    private ArrayList<MapItemInfo> mapItems;
    private MapCameraMode cameraMode;
    private Theme palette;

    public MapFragmentBuilder withCameraMode(MapCameraMode cameraMode) {
        this.cameraMode = cameraMode;
        return this;
    }

    public MapFragmentBuilder withPosition(double lat, double lng, float zoom) {
        latitude = lat;
        longitude = lng;
        this.zoom = zoom;
        return this;
    }

    public MapFragmentBuilder withDisableAnnotationClick(boolean disableAnnotationClick) {
        this.disableAnnotationClick = disableAnnotationClick;
        return this;
    }

    public MapFragmentBuilder withMapItems(ArrayList<MapItemInfo> items) {
        mapItems = items;
        return this;
    }

    public MapFragmentBuilder withPalette(Theme palette) {
        this.palette = palette;
        return this;
    }

    public Fragment build() {
        Bundle bundle = createArguments();

        Fragment fragment;
        // Only GOOGLE_MAPS and YANDEX_MAPS have fragments here; any other selected provider, such
        // as MAPSME_MAPS, reaches the default branch and throws a RuntimeException.
        MapsProvider mapsProvider = AppPreferences.getSelectedMaps();
        switch (mapsProvider) {
            case GOOGLE_MAPS:
                fragment = GoogleMapFragment.newInstance(bundle);
                break;
            case YANDEX_MAPS:
                fragment = YandexMapFragment.newInstance(bundle);
                break;
            default:
                throw new RuntimeException(String.format("Unsupported maps provider: %s", mapsProvider.name()));
        }
        return fragment;
    }

    private Bundle createArguments() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("EXTRA_DISABLE_ANNOTATION_CLICK", disableAnnotationClick);
        // The camera mode travels as its ordinal, so withCameraMode must be called before build;
        // for example SHOW_RECT is stored as 3 and restored by values()[3] in applyToFragment,
        // which works only while the enum order stays the same.
        bundle.putInt("EXTRA_MAP_INITIAL_POSITION", cameraMode.ordinal());
        bundle.putParcelableArrayList("EXTRA_MAP_ITEM_LIST", mapItems);
        bundle.putDouble("EXTRA_LONGITUDE", longitude);
        bundle.putDouble("EXTRA_LATITUDE", latitude);
        bundle.putFloat("EXTRA_SCALE", zoom);
        // The theme goes in as a Serializable and is cast back to Theme when read in
        // applyToFragment.
        bundle.putSerializable("EXTRA_PALETTE", palette);
        return bundle;
    }

    /**
     * Pushes every stored argument into the given callbacks; a missing key falls back to the
     * Bundle default of false, 0 or null, so a missing camera mode becomes values()[0],
     * MOVE_TO_MY_LOCATION.
     */
    static void applyToFragment(MapFragmentCallbacks callbacks, Bundle bundle) {
        callbacks.setDisableAnnotationClick(bundle.getBoolean("EXTRA_DISABLE_ANNOTATION_CLICK"));
        callbacks.setCameraMode(MapCameraMode.values()[bundle.getInt("EXTRA_MAP_INITIAL_POSITION")]);
        callbacks.setMapItems(bundle.<MapItemInfo>getParcelableArrayList("EXTRA_MAP_ITEM_LIST"));
        callbacks.setPosition(
                bundle.getDouble("EXTRA_LATITUDE"),
                bundle.getDouble("EXTRA_LONGITUDE"),
                bundle.getFloat("EXTRA_SCALE")
        );
        callbacks.setPalette((Theme)bundle.getSerializable("EXTRA_PALETTE"));
    }
}
