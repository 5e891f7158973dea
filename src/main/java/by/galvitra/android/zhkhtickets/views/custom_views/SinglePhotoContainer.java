/*
 * A hidden-by-default frame that shows one photo thumbnail and its file name. setBitmap loads the
 * path into the ImageView through Ion and makes the frame visible, and clear hides it and resets
 * it. Tapping the photo opens PhotoViewingActivity for the stored path. Tapping the cross forwards
 * to the DoneListener set by setListener. getBitmap reloads the stored path as a Bitmap and blocks
 * until it is ready.
 */
package by.galvitra.android.zhkhtickets.views.custom_views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.b.DoneListener;
import by.galvitra.android.zhkhtickets.views.activities.PhotoViewingActivity;

import com.koushikdutta.ion.builder.Builders.IV.F;
import com.koushikdutta.ion.Ion;

import java.util.concurrent.ExecutionException;

public class SinglePhotoContainer extends FrameLayout {

    private Context context;

    private String photoPath;
    private DoneListener listener;

    @Bind(R.id.single_photo_container_photo)
    ImageView ivPhoto;
    @Bind(R.id.single_photo_container_text)
    TextView tvName;

    public SinglePhotoContainer(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SinglePhotoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public SinglePhotoContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this makes the inflated layout a child of the frame; ButterKnife then finds
        // the views inside it.
        View container = inflater.inflate(R.layout.single_photo_container, this, true);

        // The layout editor has no real runtime, so binding is skipped there and the fields stay
        // null.
        if(!isInEditMode()) {
            ButterKnife.bind(this, container);
        }

        // The frame stays hidden until setBitmap supplies a photo.
        setVisibility(GONE);
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setBitmap(String path) {
        setVisibility(VISIBLE);
        this.photoPath = path;

        // Example: "/dir/img.jpg" gives "img.jpg". With no slash, lastIndexOf is -1, so the whole
        // path is used.
        String name = path.substring(path.lastIndexOf("/") + 1);

        ((com.koushikdutta.ion.builder.Builders.IV.F) com.koushikdutta.ion.Ion.with(ivPhoto).centerCrop()).load(path);
        tvName.setText(name);
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        if(photoPath != null)
            try
            {
                // get() waits on the calling thread until Ion finishes decoding. An interrupt or
                // load failure is printed, and the method returns null.
                bitmap = (Bitmap) ((com.koushikdutta.ion.builder.Builders.Any.B) com.koushikdutta.ion.Ion.with(context).load(photoPath)).withBitmap().asBitmap().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }


        return bitmap;
    }

    public void clear() {
        setVisibility(GONE);
        // Clearing the path also disables onPhotoClick and makes getBitmap return null.
        photoPath = null;
        ivPhoto.setImageDrawable(null);
        tvName.setText("");
    }

    @OnClick(R.id.single_photo_container_photo)
    public void onPhotoClick() {
        // Taps before a photo is set, or after clear, do nothing.
        if(photoPath != null) {
            context.startActivity(PhotoViewingActivity.createIntent(context, photoPath));
        }
    }

    @OnClick(R.id.single_photo_container_cross)
    public void onPhotoCloseClick() {
        // The close tap does not clear the view itself; the listener decides what happens.
        if(listener != null) {
            listener.onDone();
        }
    }

    public void setListener(DoneListener listener) {
        this.listener = listener;
    }
}
