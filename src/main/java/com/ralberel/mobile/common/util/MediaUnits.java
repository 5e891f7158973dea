/*
 * Picks media units whose target equals a given string, either all matches in input order or just
 * the first one.
 */
package com.ralberel.mobile.common.util;

import com.ralberel.mobile.data.MediaUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MediaUnits {

    public static List<MediaUnit> filterByTarget(Collection<MediaUnit> mediaUnits, String target) {
        // Stays null, not empty, when the input is null or nothing matches.
        List<MediaUnit> targetMediaUnits = null;

        if (mediaUnits != null) {
            for (MediaUnit unit : mediaUnits) {
                // Each unit's target must be non-null, or equals throws.
                if (unit.target.equals(target)) {
                    if (targetMediaUnits == null) {
                        targetMediaUnits = new ArrayList<>();
                    }
                    targetMediaUnits.add(unit);
                }
            }
        }

        return targetMediaUnits;
    }

    public static MediaUnit findFirstByTarget(Collection<MediaUnit> mediaUnits, String target) {
        List<MediaUnit> targetMediaUnits = filterByTarget(mediaUnits, target);

        // Null when there is no match.
        return (targetMediaUnits != null && !targetMediaUnits.isEmpty()) ? targetMediaUnits.get(0) : null;
    }

}
