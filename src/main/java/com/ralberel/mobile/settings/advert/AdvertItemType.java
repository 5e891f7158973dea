/*
 * The two kinds of advert list entries; each one chooses the view type and layout for its row.
 */
package com.ralberel.mobile.settings.advert;

public enum  AdvertItemType {
    ADVERT_SECTION,
    ADVERT_DATA
}
