/*
 * Turns the distance between two coordinates, measured in meters by Location.distanceBetween, into
 * short text with a localized unit: meters below 1000 and kilometers from 1000, with two
 * significant digits, or three from 10000 meters.
 */
package com.ralberel.mobile.common.util;

import android.content.res.Resources;
import android.location.Location;

import com.ralberel.mobile.R;

import java.math.BigDecimal;
import java.math.MathContext;

public class DistanceFormatter {

    private static final BigDecimal THOUSAND = new BigDecimal(1000);
    private static final BigDecimal TEN_THOUSAND = new BigDecimal(10000);

    public static String formatDistance(Resources resources, double start_latitude, double start_longitude,
                                        double end_latitude, double end_longitude) {
        float[] result = new float[1];
        Location.distanceBetween(start_latitude, start_longitude, end_latitude, end_longitude, result);

        float distanceValue = result[0];
        BigDecimal distance = new BigDecimal(distanceValue);

        String formattedDistance;
        if (distance.compareTo(THOUSAND) >= 0) {
            MathContext precision;
            if (distance.compareTo(TEN_THOUSAND) >= 0) {
                precision = new MathContext(3);
            } else {
                precision = new MathContext(2);
            }

            // Kilometers are rounded half-up to the chosen number of significant digits, so 1534.2
            // m shows as 1.5 and 12345.6 m as 12.3.
            formattedDistance = distance
                    .divide(THOUSAND, 0)
                    .round(precision)
                    .stripTrailingZeros()
                    .toPlainString() + " " + resources.getString(R.string.units_kilometers);
        } else {
            // toPlainString after stripping zeros avoids exponent form: 523.4 m rounds to 5.2E+2
            // and prints as 520.
            formattedDistance = distance
                    .round(new MathContext(2))
                    .stripTrailingZeros()
                    .toPlainString() + " " + resources.getString(R.string.units_meters);
        }

        return formattedDistance;
    }

}
