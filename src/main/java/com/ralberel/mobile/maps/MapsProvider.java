/*
 * Map providers the app can offer, each with its own numeric id and a string resource for its
 * label.
 */
package com.ralberel.mobile.maps;

import com.ralberel.mobile.R;

public enum MapsProvider {

    GOOGLE_MAPS(0, R.string.google_maps),
    YANDEX_MAPS(1, R.string.yandex_maps),
    MAPSME_MAPS(2, R.string.mapsme_maps);
    private final int id;
    private final int labelResId;

    MapsProvider(int id, int labelResId) {
        this.id = id;
        this.labelResId = labelResId;
    }

    public int getId() {
        return id;
    }

    /**
     * Searches by id rather than ordinal; an unknown id such as 3 throws a RuntimeException
     * instead of returning null.
     */
    public static MapsProvider fromId(int id) {
        for (MapsProvider type : values()) {
            if (type.getId() == id) {
                return type;
            }
        }

        throw new RuntimeException(String.format("Maps provider with id %d not found", id));
    }

    public int getLabelResId() {
        return labelResId;
    }
}
