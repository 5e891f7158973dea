/*
 * Expandable card for one entry, holding an ExpandablePanel, a message, a creation date, and
 * optional address, "before" photo and static map rows. The setters fill these views and hide an
 * optional row when its data is empty, null or zero. setLocation also stores the coordinates that
 * onMapClick reads later. Toggling the panel switches the arrow icon and shows the stored message
 * either in full or as two ellipsized lines. Clicking the map or the photo saves a bitmap to a
 * temporary file and opens PhotoViewingActivity with its path.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.views.activities.PhotoViewingActivity;

import com.koushikdutta.ion.Ion;

public class CustomContainerExpand extends LinearLayout {

    Context context;
    /**
     * Stored so the panel listener can set the text again when the panel expands or collapses.
     */
    String message;
    /**
     * Set by setLocation and read by onMapClick; both stay 0 until setLocation runs.
     */
    double latitude, longitude;

    @Bind(R.id.custom_expandable) ExpandablePanel panel;
    @Bind(R.id.custom_iv_button) ImageView ivButton;
    @Bind(R.id.custom_tv_message) TextView tvMessage;
    @Bind(R.id.custom_tv_date_create) TextView tvCreateDate;
    @Bind(R.id.custom_tv_address) TextView tvAddress;
    @Bind(R.id.custom_iv_before) ImageView ivBefore;
    @Bind(R.id.custom_iv_address) ImageView ivAddress;
    @Bind(R.id.ll_address_text) LinearLayout llTextAddress;
    @Bind(R.id.ll_address_photo) LinearLayout llPhotoAddress;
    @Bind(R.id.ll_photo_before) LinearLayout llPhotoBefore;

    public CustomContainerExpand(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CustomContainerExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CustomContainerExpand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_common_expandable, this, true);
        // Binding runs here without the edit-mode check, and panel must be bound before the
        // listener is attached in the next statement.
        ButterKnife.bind(this, view);

        // onExpand shows every line. onCollapse truncates the message to two lines with an
        // ellipsis.
        panel.setOnExpandListener(new PanelListener() {
            @Override
            public void onExpand(View handle, View content) {
                ivButton.setImageResource(R.drawable.ic_expand_less_grey_24dp);
                tvMessage.setMaxLines(Integer.MAX_VALUE);
                tvMessage.setEllipsize(null);
                // Sets the stored message again; if setMessage was never called it is null, and
                // the view shows no text.
                tvMessage.setText(message);
            }

            @Override
            public void onCollapse(View handle, View content) {
                ivButton.setImageResource(R.drawable.ic_expand_more_grey_24dp);
                tvMessage.setMaxLines(2);
                tvMessage.setEllipsize(TextUtils.TruncateAt.END);
                tvMessage.setText(message);
            }
        });
    }

    /**
     * Starts in the collapsed look of two lines with an ellipsis, the same as onCollapse.
     */
    public void setMessage(String message){
        this.message = message;
        tvMessage.setMaxLines(2);
        tvMessage.setEllipsize(TextUtils.TruncateAt.END);
        tvMessage.setText(this.message);
    }

    public void setDateCreated(String createDate){
        tvCreateDate.setText(createDate);
    }

    public void setAddress(String address){
        // An empty string hides the whole address row; address must not be null, because equals is
        // called on it.
        if (address.equals("")){
            llTextAddress.setVisibility(GONE);
        }else{
            llTextAddress.setVisibility(VISIBLE);
            tvAddress.setText(address);
        }
    }

    /**
     * null hides the photo row, and any bitmap shows it.
     */
    public void setPhotoBefore(Bitmap photoBefore){
        if (photoBefore != null){
            llPhotoBefore.setVisibility(VISIBLE);
            ivBefore.setImageBitmap(photoBefore);
        }else{
            llPhotoBefore.setVisibility(GONE);
        }
    }

    public void setLocation(double lat, double lon){
        latitude = lat;
        longitude = lon;
        // A zero in either coordinate counts as no location and hides the map row.
        if (lat != 0 && lon != 0) {
            llPhotoAddress.setVisibility(VISIBLE);
            // The image is half by a quarter of the screen width: with a width of 1080 the request
            // asks for 540x270 at zoom 17, with a red marker at the point.
            String url = "http://maps.google.com/maps/api/staticmap?" +
                    "center=" + lat + "," + lon +
                    "&zoom=17&size=" + (AppUtils.getScreenWidth() / 2) + "x" + (AppUtils.getScreenWidth() / 4) +
                    "&markers=color:red|" + lat + "," + lon +
                    "&sensor=false";
            com.koushikdutta.ion.Ion.with(ivAddress).load(url);
        }else{
            llPhotoAddress.setVisibility(GONE);
        }
    }

    @OnClick(R.id.custom_iv_address) public void onMapClick(){
        // Uses the coordinates saved by setLocation with a fixed 800x800 size, larger than the
        // thumbnail.
        final String url = "http://maps.google.com/maps/api/staticmap?" +
                "center=" + latitude + "," + longitude +
                "&zoom=17&size=800x800" +
                "&markers=color:red|" + latitude + "," + longitude +
                "&sensor=false";
        com.koushikdutta.ion.Ion.with(context).load(url).withBitmap().asBitmap().setCallback(new com.koushikdutta.async.future.FutureCallback<Bitmap>() {
            @Override
            public void onCompleted(Exception exception, Bitmap bitmap) {
                // If the download fails or returns no bitmap, filePath is null, and the activity
                // is still started with that null path.
                String filePath = exception == null && bitmap != null ?
                        AppUtils.saveBitmapToTemp(context, bitmap) : null;
                context.startActivity(PhotoViewingActivity.createIntent(context, filePath));
            }
        });
    }

    @OnClick(R.id.custom_iv_before) public void onPhotoBeforeClick(){
        // The drawable is cast to BitmapDrawable; setImageBitmap in setPhotoBefore stores the
        // bitmap as one.
        Bitmap bitmap = ((BitmapDrawable) ivBefore.getDrawable()).getBitmap();
        if (bitmap != null) {
            String filePath = AppUtils.saveBitmapToTemp(context, bitmap);
            context.startActivity(PhotoViewingActivity.createIntent(context, filePath));
        }
    }
}
