// Stand-in for Yandex MapKit 1.x's Overlay (ru.yandex.yandexmapkit.overlay.Overlay); own code, not the library.
// It keeps its items and visibility; nothing is drawn.
package ru.yandex.yandexmapkit.overlay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.yandex.yandexmapkit.MapController;

public class Overlay {
    private final MapController mapController;
    private final List<OverlayItem> items = new ArrayList<>();
    private boolean visible = true;

    public Overlay(MapController mapController) {
        this.mapController = mapController;
    }

    public void addOverlayItem(OverlayItem item) {
        items.add(item);
    }

    public List<OverlayItem> getOverlayItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * Hiding the overlay also hides a balloon of its items that is shown.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            for (OverlayItem item : items) {
                if (item.getBalloonItem() != null && item.getBalloonItem() == mapController.getShownBalloon()) {
                    mapController.hideBalloon();
                }
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }
}
