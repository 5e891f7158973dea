// Stand-in for Yandex MapKit 1.x's OverlayManager (ru.yandex.yandexmapkit.OverlayManager); own code, not the
// library. It keeps the overlays added to the map.
package ru.yandex.yandexmapkit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.yandex.yandexmapkit.overlay.Overlay;

public class OverlayManager {
    private final List<Overlay> overlays = new ArrayList<>();

    OverlayManager() {
    }

    public void addOverlay(Overlay overlay) {
        overlays.add(overlay);
    }

    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }
}
