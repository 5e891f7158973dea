// Stand-in for Yandex MapKit 1.x's BalloonItem (ru.yandex.yandexmapkit.overlay.balloon.BalloonItem); own code,
// not the library. The constructor builds the balloon's view with inflateView (which subclasses override to fill
// model); a click on that view reaches the OnBalloonListener's onBalloonViewClick.
package ru.yandex.yandexmapkit.overlay.balloon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ru.yandex.yandexmapkit.utils.GeoPoint;

public class BalloonItem implements Comparable<Object> {
    protected ViewGroup model;
    private final GeoPoint geoPoint;
    private OnBalloonListener onBalloonListener;

    public BalloonItem(Context context, GeoPoint geoPoint) {
        this.geoPoint = geoPoint;
        inflateView(context);
        model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBalloonListener != null) {
                    onBalloonListener.onBalloonViewClick(BalloonItem.this, view);
                }
            }
        });
    }

    /**
     * Builds model, the balloon's view; this one is an empty frame.
     */
    public void inflateView(Context context) {
        model = new FrameLayout(context);
    }

    public View getView() {
        return model;
    }

    public GeoPoint getGeoPoint() {
        return geoPoint;
    }

    public void setOnBalloonListener(OnBalloonListener listener) {
        onBalloonListener = listener;
    }

    public OnBalloonListener getOnBalloonListener() {
        return onBalloonListener;
    }

    /**
     * Balloons further south come later, so they are drawn over the northern ones.
     */
    @Override
    public int compareTo(Object another) {
        if (!(another instanceof BalloonItem)) {
            return 0;
        }
        return Double.compare(((BalloonItem) another).geoPoint.getLat(), geoPoint.getLat());
    }
}
