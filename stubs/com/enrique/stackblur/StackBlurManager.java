// Stand-in for the StackBlur library's StackBlurManager (com.enrique.stackblur.StackBlurManager); own code, not the
// library. All three process calls blur in plain Java (there is no native or RenderScript part here): each axis is
// run through two box filters of radius+1 pixels, one trailing and one leading, which together weigh a pixel at
// distance d with radius+1-d, the triangle kernel of a stack blur. Edge pixels repeat past the border.
package com.enrique.stackblur;

import android.content.Context;
import android.graphics.Bitmap;

public class StackBlurManager {
    private final Bitmap image;

    public StackBlurManager(Bitmap image) {
        this.image = image;
    }

    /**
     * A new blurred bitmap; the given one stays as it was. Null when there was no bitmap.
     */
    public Bitmap process(int radius) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        if (radius > 0) {
            int[] work = new int[pixels.length];
            boxPass(pixels, work, width, height, radius, true, false);
            boxPass(work, pixels, width, height, radius, true, true);
            boxPass(pixels, work, width, height, radius, false, false);
            boxPass(work, pixels, width, height, radius, false, true);
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public Bitmap processNatively(int radius) {
        return process(radius);
    }

    public Bitmap processRenderScript(Context context, float radius) {
        return process(Math.round(radius));
    }

    /**
     * Averages each channel over radius+1 pixels along rows (horizontal) or columns: the pixel and
     * the radius pixels before it, or with leading, the pixel and the radius pixels after it.
     */
    private static void boxPass(int[] src, int[] dst, int width, int height, int radius, boolean horizontal,
            boolean leading) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = radius + 1;
        int[] sums = new int[4];
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            sums[0] = sums[1] = sums[2] = sums[3] = 0;
            // the window of position 0: [-radius, 0] trailing, [0, radius] leading
            for (int j = -radius; j <= 0; j++) {
                int k = leading ? Math.min(j + radius, length - 1) : 0;
                add(sums, src[start + k * step], 1);
            }
            for (int i = 0; i < length; i++) {
                int[] s = sums;
                dst[start + i * step] = ((s[0] + window / 2) / window) << 24 | ((s[1] + window / 2) / window) << 16
                        | ((s[2] + window / 2) / window) << 8 | ((s[3] + window / 2) / window);
                int in = leading ? Math.min(i + 1 + radius, length - 1) : Math.min(i + 1, length - 1);
                int out = leading ? i : Math.max(i - radius, 0);
                add(sums, src[start + in * step], 1);
                add(sums, src[start + out * step], -1);
            }
        }
    }

    private static void add(int[] sums, int color, int sign) {
        sums[0] += sign * (color >>> 24);
        sums[1] += sign * ((color >> 16) & 0xff);
        sums[2] += sign * ((color >> 8) & 0xff);
        sums[3] += sign * (color & 0xff);
    }
}
