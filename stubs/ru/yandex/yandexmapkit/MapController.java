// Stand-in for Yandex MapKit 1.x's MapController (ru.yandex.yandexmapkit.MapController); own code, not the
// library. It keeps the position, zoom and overlays the program sets, and shows a balloon on its map view.
package ru.yandex.yandexmapkit;

import android.view.View;
import android.view.ViewGroup;

import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class MapController {
    private static final float MIN_ZOOM = 0f;
    private static final float MAX_ZOOM = 17f;

    private final MapView mapView;
    private final OverlayManager overlayManager = new OverlayManager();
    private GeoPoint center = new GeoPoint(0, 0);
    private float zoom = MIN_ZOOM;
    private boolean hdMode;
    private BalloonItem shownBalloon;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public OverlayManager getOverlayManager() {
        return overlayManager;
    }

    public void setHDMode(boolean hdMode) {
        this.hdMode = hdMode;
    }

    public void setPositionNoAnimationTo(GeoPoint point) {
        center = point;
        notifyRepaint();
    }

    public void setPositionNoAnimationTo(GeoPoint point, float zoom) {
        center = point;
        setZoomCurrent(zoom);
    }

    /**
     * Moves at once: the stand-in draws nothing to animate.
     */
    public void setPositionAnimationTo(GeoPoint point) {
        setPositionNoAnimationTo(point);
    }

    public void setZoomCurrent(float zoom) {
        this.zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        notifyRepaint();
    }

    public float getZoomCurrent() {
        return zoom;
    }

    /**
     * Takes the largest zoom at which the spans (in degrees) fit into the map view, with 256-pixel
     * tiles of a Mercator world; the centre stays.
     */
    public void setZoomToSpan(double latSpan, double lonSpan) {
        double width = mapView.getWidth() > 0 ? mapView.getWidth() : 256;
        double height = mapView.getHeight() > 0 ? mapView.getHeight() : 256;
        double lat = center.getLat();
        double north = Math.min(85.0, lat + latSpan / 2);
        double south = Math.max(-85.0, lat - latSpan / 2);
        double spanX = lonSpan / 360;
        double spanY = mercatorY(south) - mercatorY(north);
        double fit = Math.min(spanX > 0 ? width / (256 * spanX) : Double.MAX_VALUE,
                spanY > 0 ? height / (256 * spanY) : Double.MAX_VALUE);
        setZoomCurrent((float) Math.floor(Math.log(fit) / Math.log(2)));
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public void notifyRepaint() {
        mapView.invalidate();
    }

    /**
     * Shows the balloon on the map view (hiding the one shown before); its OnBalloonListener hears
     * onBalloonShow, and a click on the balloon's view reaches onBalloonViewClick.
     */
    public void showBalloon(BalloonItem balloon) {
        hideBalloon();
        shownBalloon = balloon;
        View view = balloon.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mapView.addView(view);
        if (balloon.getOnBalloonListener() != null) {
            balloon.getOnBalloonListener().onBalloonShow(balloon);
        }
    }

    public void hideBalloon() {
        BalloonItem balloon = shownBalloon;
        if (balloon == null) {
            return;
        }
        shownBalloon = null;
        mapView.removeView(balloon.getView());
        if (balloon.getOnBalloonListener() != null) {
            balloon.getOnBalloonListener().onBalloonHide(balloon);
        }
    }

    public BalloonItem getShownBalloon() {
        return shownBalloon;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
