/*
 * Blends two packed ARGB colors for property animations, splitting each into four 8-bit channels
 * and moving each channel linearly by the fraction.
 */
package com.ralberel.mobile.common;

import android.animation.TypeEvaluator;

/**
 * This evaluator can be used to perform type interpolation between colors, using ARGB
 */
public class ArgbEvaluator implements TypeEvaluator {

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        int startColor = (Integer) startValue;
        // Unsigned shift keeps alpha in 0..255; a signed shift would make alpha above 127
        // negative.
        int startA = (startColor >>> 24);
        int startR = (startColor >> 16) & 0xff;
        int startG = (startColor >> 8) & 0xff;
        int startB = startColor & 0xff;

        int endColor = (Integer) endValue;
        int endA = (endColor >>> 24);
        int endR = (endColor >> 16) & 0xff;
        int endG = (endColor >> 8) & 0xff;
        int endB = endColor & 0xff;

        // Each channel is truncated toward zero, so alpha 0 to 255 at fraction 0.5 gives 127.
        return (int)((startA + (int)(fraction * (endA - startA))) << 24) |
                (int)((startR + (int)(fraction * (endR - startR))) << 16) |
                (int)((startG + (int)(fraction * (endG - startG))) << 8) |
                (int)((startB + (int)(fraction * (endB - startB))));
    }
}
