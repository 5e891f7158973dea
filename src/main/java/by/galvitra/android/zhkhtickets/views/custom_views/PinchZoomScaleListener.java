/*
 * Handles pinch gestures for an ImageViewPinchZoom by writing straight into its fields. It clamps
 * the cumulative scale to [minZoom, maxZoom], recomputes the scroll limits, and post-scales the
 * shared matrix. When shrinking, it pulls the translation back inside the limits so no gap opens
 * at an edge.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

class PinchZoomScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final ImageViewPinchZoom pinchZoom;

    PinchZoomScaleListener(ImageViewPinchZoom pinchZoom) {
        this.pinchZoom = pinchZoom;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Marks the gesture as a zoom so the view's touch listener treats moves as zoom-mode pans.
        pinchZoom.touchMode = 2;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        float origScale = pinchZoom.scale;
        // scale is cumulative; factor is only this step's change.
        pinchZoom.scale *= factor;

        // Clamping rewrites factor too, so the matrix lands exactly on the limit. Example: scale
        // 3.5 and factor 1.5 give 5.25, so scale becomes 4 and factor becomes 4/3.5, about 1.143.
        if (pinchZoom.scale > pinchZoom.maxZoom) {
            pinchZoom.scale = pinchZoom.maxZoom;
            factor = pinchZoom.maxZoom / origScale;
        } else if (pinchZoom.scale < pinchZoom.minZoom) {
            pinchZoom.scale = pinchZoom.minZoom;
            factor = pinchZoom.minZoom / origScale;
        }

        // Same formula as onMeasure, which reduces to fitted image size times scale minus view
        // size.
        pinchZoom.maxScrollX = pinchZoom.viewWidth * pinchZoom.scale - pinchZoom.viewWidth - 2 * pinchZoom.offsetX * pinchZoom.scale;
        pinchZoom.maxScrollY = pinchZoom.viewHeight * pinchZoom.scale - pinchZoom.viewHeight - 2 * pinchZoom.offsetY * pinchZoom.scale;

        // If either scaled side fits inside the view, the image scales around the view center
        // instead of the fingers, which keeps it centered on that axis.
        if (pinchZoom.imageWidth * pinchZoom.scale <= pinchZoom.viewWidth || pinchZoom.imageHeight * pinchZoom.scale <= pinchZoom.viewHeight) {
            // image does not fill the view: scale around the view center
            pinchZoom.matrix.postScale(factor, factor, pinchZoom.viewWidth / 2, pinchZoom.viewHeight / 2);
            // Only shrinking can move an edge inside the view, so the translation is corrected
            // only when factor is below 1.
            if (factor < 1) {
                pinchZoom.matrix.getValues(pinchZoom.matrixValues);
                float x = pinchZoom.matrixValues[Matrix.MTRANS_X];
                float y = pinchZoom.matrixValues[Matrix.MTRANS_Y];
                if (factor < 1) {
                    // Narrower than the view: only the vertical translation is pulled back into
                    // [-maxScrollY, 0].
                    if (Math.round(pinchZoom.imageWidth * pinchZoom.scale) < pinchZoom.viewWidth) {
                        if (y < -pinchZoom.maxScrollY)
                            pinchZoom.matrix.postTranslate(0, -(y + pinchZoom.maxScrollY));
                        else if (y > 0)
                            pinchZoom.matrix.postTranslate(0, -y);
                    } else {
                        if (x < -pinchZoom.maxScrollX)
                            pinchZoom.matrix.postTranslate(-(x + pinchZoom.maxScrollX), 0);
                        else if (x > 0)
                            pinchZoom.matrix.postTranslate(-x, 0);
                    }
                }
            }
        } else {
            // Image larger than the view on both axes: it zooms around the pinch focus point so
            // the content under the fingers stays in place.
            pinchZoom.matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            pinchZoom.matrix.getValues(pinchZoom.matrixValues);
            float x = pinchZoom.matrixValues[Matrix.MTRANS_X];
            float y = pinchZoom.matrixValues[Matrix.MTRANS_Y];
            // After zooming out, each axis is clamped independently, the same way a drag is
            // clamped.
            if (factor < 1) {
                if (x < -pinchZoom.maxScrollX)
                    pinchZoom.matrix.postTranslate(-(x + pinchZoom.maxScrollX), 0);
                else if (x > 0)
                    pinchZoom.matrix.postTranslate(-x, 0);
                if (y < -pinchZoom.maxScrollY)
                    pinchZoom.matrix.postTranslate(0, -(y + pinchZoom.maxScrollY));
                else if (y > 0)
                    pinchZoom.matrix.postTranslate(0, -y);
            }
        }
        return true;
    }
}
