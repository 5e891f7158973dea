/*
 * Maps a sort option to its display label, read from the given resources.
 */
package com.ralberel.mobile.object_list;

import android.content.res.Resources;

import com.ralberel.mobile.R;
import com.ralberel.mobile.data.ObjectSortOption;

public class SortOptionLabels {

    public static String getLabel(Resources res, ObjectSortOption value) {
        final int resId;
        // Only name, date, distance and percent sorting have labels. Any other option throws
        // RuntimeException, and a null option throws NullPointerException at the switch.
        switch (value) {
            case SORT_BY_NAME:
                resId = R.string.sort_alphabet;
                break;
            case SORT_BY_DATE:
                resId = R.string.sort_actuality;
                break;
            case SORT_BY_DISTANCE:
                resId = R.string.sort_distance;
                break;
            case SORT_BY_PERCENT:
                resId = R.string.sort_discount;
                break;
            default:
                throw new RuntimeException("Unsupported sort option");
        }
        return res.getString(resId);
    }

}
