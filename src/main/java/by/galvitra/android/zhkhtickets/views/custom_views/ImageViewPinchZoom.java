/*
 * An ImageView that fits its bitmap into the view, centers it, then lets the user pinch to zoom
 * and drag to pan by editing one shared Matrix. onMeasure resets the matrix to the centered fit
 * and derives the fitted image size and scroll limits. The touch listener passes each event to a
 * ScaleGestureDetector whose PinchZoomScaleListener changes scale, matrix and maxScroll fields
 * directly. The listener then pans within those limits. Pan clamping keeps the matrix translation
 * between -maxScroll and 0 on each axis.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ImageViewPinchZoom extends ImageView {

    Context context;

    ScaleGestureDetector scaleDetector;

    Matrix matrix = new Matrix();
    /**
     * The scale listener's onScaleBegin also sets this to 2, and ACTION_UP or ACTION_POINTER_UP
     * returns it to 0.
     */
    int touchMode = 0; // 1 - scroll, 2 - zoom
    PointF lastTouch = new PointF();
    PointF startTouch = new PointF();

    float minZoom = 1f;
    float maxZoom = 4f;
    float scale = 1f;

    float[] matrixValues;

    float viewWidth;
    float viewHeight;

    float imageWidth;
    float imageHeight;

    float bitmapWidth;
    float bitmapHeight;

    /**
     * Equal to imageWidth*scale - viewWidth (and the same for height), the farthest the
     * translation may go negative. Example: fitted width 800 in a 1000-wide view at scale 2 gives
     * 600.
     */
    float maxScrollX;
    float maxScrollY;

    float offsetY;
    float offsetX;

    public ImageViewPinchZoom(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setClickable(true);
        this.context = context;

        scaleDetector = new ScaleGestureDetector(context, new PinchZoomScaleListener(ImageViewPinchZoom.this));
        // setScale in onMeasure replaces this translation, so it only matters before the first
        // measure.
        matrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector runs first so onScaleBegin can switch touchMode to 2 before the
                // switch below reads it.
                scaleDetector.onTouchEvent(event);

                // Current translation, used to clamp each drag step so the image edge never moves
                // inside the view bounds.
                matrix.getValues(matrixValues);
                float x = matrixValues[Matrix.MTRANS_X];
                float y = matrixValues[Matrix.MTRANS_Y];
                PointF curr = new PointF(event.getX(), event.getY());

                switch (event.getActionMasked()) {

                    case MotionEvent.ACTION_DOWN:
                        lastTouch.set(event.getX(), event.getY());
                        startTouch.set(lastTouch);
                        touchMode = 1;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Dragging at the fitted scale does nothing; panning needs a zoom above
                        // minZoom or an active pinch.
                        if (touchMode == 2 || (touchMode == 1 && scale > minZoom)) {
                            float deltaX = curr.x - lastTouch.x;
                            float deltaY = curr.y - lastTouch.y;

                            float scaleWidth = Math.round(imageWidth * scale);
                            float scaleHeight = Math.round(imageHeight * scale);

                            // keep the scaled image inside the scrollable bounds
                            if (scaleWidth < viewWidth) {
                                // Image narrower than the view: horizontal panning is disabled,
                                // and only y is clamped to [-maxScrollY, 0].
                                deltaX = 0;
                                if (y + deltaY > 0)
                                    deltaY = -y;
                                else if (y + deltaY < -maxScrollY)
                                    deltaY = -(y + maxScrollY);
                            } else if (scaleHeight < viewHeight) {
                                deltaY = 0;
                                if (x + deltaX > 0)
                                    deltaX = -x;
                                else if (x + deltaX < -maxScrollX)
                                    deltaX = -(x + maxScrollX);
                            } else {
                                // Example: x = -550, deltaX = -100, maxScrollX = 600 gives -650,
                                // which is below -600, so deltaX becomes -50 and x lands exactly
                                // on -600.
                                if (x + deltaX > 0)
                                    deltaX = -x;
                                else if (x + deltaX < -maxScrollX)
                                    deltaX = -(x + maxScrollX);

                                if (y + deltaY > 0)
                                    deltaY = -y;
                                else if (y + deltaY < -maxScrollY)
                                    deltaY = -(y + maxScrollY);
                            }

                            matrix.postTranslate(deltaX, deltaY);
                            // Deltas are measured from the last applied point, not the gesture
                            // start, so each move adds only its own step.
                            lastTouch.set(curr.x, curr.y);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        // startTouch is kept from ACTION_DOWN so the total movement can decide
                        // between a tap and a drag.
                        int xDiff = (int) Math.abs(curr.x - startTouch.x);
                        int yDiff = (int) Math.abs(curr.y - startTouch.y);
                        // Under 3 pixels in both axes counts as a tap and fires the view's click
                        // handling.
                        if (xDiff < 3 && yDiff < 3)
                            performClick();
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        break;

                    // A second finger starts zoom mode and resets the drag anchor, so the next
                    // move does not jump.
                    case MotionEvent.ACTION_POINTER_DOWN:
                        lastTouch.set(event.getX(), event.getY());
                        startTouch.set(lastTouch);
                        touchMode = 2;
                        break;
                }

                // The matrix is pushed on every event, because both this listener and the scale
                // listener mutate it in place.
                setImageMatrix(matrix);
                invalidate();
                // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture
                // coming to this view.
                return true;
            }
        });
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // onMeasure divides the view size by these to get the fit scale.
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The spec sizes are used as the view size, whatever the measure mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // fit the bitmap into the view and center it
        float scaleX = viewWidth / bitmapWidth;
        float scaleY = viewHeight / bitmapHeight;
        // The smaller ratio fits the whole bitmap. Example: a 500x500 bitmap in a 1000x800 view
        // gives min(2, 1.6) = 1.6.
        float minScale = Math.min(scaleX, scaleY);
        matrix.setScale(minScale, minScale);
        setImageMatrix(matrix);

        // Re-measuring discards any zoom and pan and starts again from the fitted state.
        scale = 1f;

        // Half the leftover space on each side centers the image. In the example, (1000 - 800) / 2
        // = 100 horizontally and 0 vertically.
        offsetX = viewWidth - bitmapWidth * minScale;
        offsetY = viewHeight - bitmapHeight * minScale;
        offsetY /= 2;
        offsetX /= 2;
        matrix.postTranslate(offsetX, offsetY);

        // The fitted image size on screen at scale 1, 800x800 in the example.
        imageWidth = viewWidth - offsetX * 2;
        imageHeight = viewHeight - offsetY * 2;

        maxScrollX = viewWidth * scale - viewWidth - 2 * offsetX * scale;
        maxScrollY = viewHeight * scale - viewHeight - 2 * offsetY * scale;
        setImageMatrix(matrix);
    }
}
