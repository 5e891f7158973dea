/*
 * Pairs each advert row view type with its layout; the adapter uses the ordinal as the view type
 * index, so the order of the constants matters.
 */
package com.ralberel.mobile.settings.advert;

import com.ralberel.mobile.R;

public enum AdvertViewType {
    VIEW_TYPE_SECTION(R.layout.advert_section_item),
    VIEW_TYPE_ITEM(R.layout.advert_data_item);

    private int layoutId;

    AdvertViewType(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
