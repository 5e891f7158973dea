/*
 * Common shape of the advert list's entries: whether a row is clickable, and which item type picks
 * its layout.
 */
package com.ralberel.mobile.settings.advert;

import android.support.annotation.NonNull;

public interface AdvertItem {

    boolean isEnabled();

    @NonNull
    AdvertItemType getType();
}
