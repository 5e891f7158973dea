package com.ralberel.mobile.image;

/**
 * Scaling strategies for image URLs; getValue is the integer sent as the mode parameter.
 */
public enum ScaleMode {
    /**
     * Only CROP sends 2, while the other four send 1. ImageUrls.buildUrl tells them apart by which
     * dimensions it replaces with "-".
     */
    ORIGINAL(1), DECREASE_TO_FIT_WIDTH_HEIGHT(1), DECREASE_TO_FIT_HEIGHT(1), DECREASE_TO_FIT_WIDTH(1), CROP(2);

    private int value;

    private ScaleMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
