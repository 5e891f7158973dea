/*
 * Yandex MapKit balloon that shows a title, a description and a route button from its own inflated
 * layout. inflateView fills the inherited model view and keeps the three child views, so setTitle,
 * setDescription and setActionListener work only after it has run.
 */
package com.ralberel.mobile.maps;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralberel.mobile.R;

import ru.yandex.yandexmapkit.overlay.balloon.BalloonItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;

public class MapBalloonItem extends BalloonItem {

    private TextView titleView;
    private TextView descriptionView;
    private Button actionButton;
    private final Context context;

    public MapBalloonItem(Context context, GeoPoint geoPoint) {
        super(context, geoPoint);
        this.context = context;
    }

    @Override
    public void inflateView(Context context) {
        model = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.layout_yandex_map_balloon, null);
        titleView = (TextView) model.findViewById(R.id.title);
        descriptionView = (TextView) model.findViewById(R.id.subtitle);
        actionButton = (Button) model.findViewById(R.id.route_button);
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // An empty or null title hides the view, so the layout collapses instead of keeping a
        // blank line; setDescription does the same for the subtitle.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setDescription(String desctiption) {
        descriptionView.setText(desctiption);
        descriptionView.setVisibility(TextUtils.isEmpty(desctiption) ? View.GONE : View.VISIBLE);
    }

    public void setActionListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    @Override
    public int compareTo(Object another) {
        // Returns 1 for every argument, so each comparison ranks this item after the other one.
        return 1;
    }

}
