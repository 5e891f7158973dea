// Stand-in for Yandex MapKit 1.x's MapView (ru.yandex.yandexmapkit.MapView); own code, not the library. A plain
// frame that keeps its controller and the settings it is given; no map is rendered. A shown balloon's view is
// added to the frame.
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final String apiKey;
    private final MapController mapController;
    private boolean findMeButton;
    private boolean jamsButton;
    private boolean scaleView;
    private boolean builtInScreenButtons;
    private boolean zoomButtons;

    public MapView(Context context, String apiKey) {
        super(context);
        this.apiKey = apiKey;
        this.mapController = new MapController(this);
    }

    public MapController getMapController() {
        return mapController;
    }

    public void showFindMeButton(boolean show) {
        findMeButton = show;
    }

    public void showJamsButton(boolean show) {
        jamsButton = show;
    }

    public void showScaleView(boolean show) {
        scaleView = show;
    }

    public void showBuiltInScreenButtons(boolean show) {
        builtInScreenButtons = show;
    }

    public void showZoomButtons(boolean show) {
        zoomButtons = show;
    }
}
