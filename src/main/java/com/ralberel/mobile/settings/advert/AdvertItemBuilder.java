/*
 * Flattens an advert department into one list: for each section that has rows, a section header
 * followed by one data item per row, in the sections' own order.
 */
package com.ralberel.mobile.settings.advert;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ralberel.mobile.data.AdvertDepartment;
import com.ralberel.mobile.data.AdvertDepartmentRow;
import com.ralberel.mobile.data.AdvertDepartmentSection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AdvertItemBuilder {

    @Nullable
    public static List<AdvertItem> buildItems(@NonNull AdvertDepartment advertDepartment) {
        final Collection<AdvertDepartmentSection> sections = advertDepartment.sections;
        // Stays null when the department has no sections, which the adapter reads as an empty
        // list; an empty section collection gives an empty list instead. Example: section A with 2
        // rows and section B with none give [header A, row, row].
        List<AdvertItem> result = null;

        if (sections != null) {
            result = new ArrayList<>();

            for (AdvertDepartmentSection section : sections) {
                // sections without rows get no header either
                if (section.rows == null || section.rows.isEmpty()) {
                    continue;
                }

                result.add(new AdvertSectionItem(section));

                for (AdvertDepartmentRow row : section.rows) {
                    result.add(new AdvertDataItem(row));
                }
            }
        }

        return result;
    }
}
