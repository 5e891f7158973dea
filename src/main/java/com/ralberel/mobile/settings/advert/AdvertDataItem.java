/*
 * List entry wrapping one advert department row. It reports the data type and is always enabled,
 * so the list treats it as clickable and the fragment opens its link.
 */
package com.ralberel.mobile.settings.advert;

import android.support.annotation.NonNull;

import com.ralberel.mobile.data.AdvertDepartmentRow;

public class AdvertDataItem implements AdvertItem {

    private final AdvertDepartmentRow item;

    public AdvertDataItem(@NonNull AdvertDepartmentRow item) {
        this.item = item;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @NonNull
    @Override
    public AdvertItemType getType() {
        return AdvertItemType.ADVERT_DATA;
    }

    @NonNull
    public AdvertDepartmentRow getRow() {
        return item;
    }
}
