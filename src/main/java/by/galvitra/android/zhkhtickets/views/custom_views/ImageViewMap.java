/*
 * Map preview widget that inflates a layout with an image and a hint text into itself. Until
 * content is loaded, it shows a bundled placeholder dimmed by a grey multiply filter, with the
 * hint visible. setImageMap and setMapLocation both remove the dimming and the hint, then load a
 * remote image through Ion into the same ImageView.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.c.AppUtils;

import com.koushikdutta.ion.Ion;

public class ImageViewMap extends RelativeLayout {

    private Context context;

    @Bind(R.id.iv_map) ImageView ivMap;
    @Bind(R.id.tv_hint) TextView tvHint;

    public ImageViewMap(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ImageViewMap(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ImageViewMap(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_image_map, this, true);
        // In the layout editor nothing is bound, so the placeholder and hint are not set up there.
        if (!isInEditMode()){
            ButterKnife.bind(this, view);
            ivMap.setImageResource(R.drawable.android_map);
            showHint();
        }
    }

    public void setImageMap(String url){
        hideHint();
        com.koushikdutta.ion.Ion.with(ivMap).load(url);
    }

    public void setMapLocation(double lat, double lon){
        hideHint();
        // The size is half by a quarter of the screen width, for example 540x270 on a screen 1080
        // wide, with a red marker at lat,lon. There is no zero check, so 0,0 is requested as
        // given.
        String url = "http://maps.google.com/maps/api/staticmap?" +
                "center=" + lat + "," + lon +
                "&zoom=17&size=" + (AppUtils.getScreenWidth() / 2) + "x" + (AppUtils.getScreenWidth() / 4) +
                "&markers=color:red|" + lat + "," + lon +
                "&sensor=false";
        com.koushikdutta.ion.Ion.with(ivMap).load(url);
    }

    private void showHint(){
        tvHint.setVisibility(VISIBLE);
        // Multiplying each pixel by an equal mid grey darkens the placeholder evenly without
        // changing its hue.
        ivMap.setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);
    }

    private void hideHint(){
        tvHint.setVisibility(GONE);
        ivMap.clearColorFilter();
    }

    /**
     * The argument is used as a drawable resource id for this layout's background, not as a color
     * value.
     */
    public void setColor(int drawable){
        setBackgroundResource(drawable);
    }
}
