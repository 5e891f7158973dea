/*
 * Header entry for one advert section. It is disabled so the list never treats it as clickable,
 * and the section view holder reads its section for the title.
 */
package com.ralberel.mobile.settings.advert;

import android.support.annotation.NonNull;

import com.ralberel.mobile.data.AdvertDepartmentSection;

public class AdvertSectionItem implements AdvertItem {

    private final AdvertDepartmentSection section;

    public AdvertSectionItem(@NonNull AdvertDepartmentSection section) {
        this.section = section;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @NonNull
    @Override
    public AdvertItemType getType() {
        return AdvertItemType.ADVERT_SECTION;
    }

    @NonNull
    public AdvertDepartmentSection getSection() {
        return section;
    }
}
