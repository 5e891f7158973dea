/*
 * Full-screen viewer for a single image file whose path arrives as an Intent extra. Callers build
 * the Intent with createIntent, and onCreate reads the path back under the same key. The file is
 * decoded into a bitmap and shown in a pinch-zoom view. A missing path and an undecodable file
 * both lead to a modal error dialog whose button closes the screen.
 */
package by.galvitra.android.zhkhtickets.views.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.views.custom_views.ImageViewPinchZoom;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

public class PhotoViewingActivity extends AppCompatActivity {
    @Bind(R.id.iv_photo)
    ImageViewPinchZoom imageViewPhoto;

    /**
     * Extra key shared by createIntent and onCreate; both must use it for the path to arrive.
     */
    static final String IMAGE_FILE_PATH = "picture_viewer";

    public static Intent createIntent(final Context context, final String photo) {
        final Intent intent = new Intent(context, PhotoViewingActivity.class);
        intent.putExtra(IMAGE_FILE_PATH, photo);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        ButterKnife.bind(this);
        final String filePath = getIntent().getStringExtra(IMAGE_FILE_PATH);
        if (filePath != null) {
            // decodeFile returns null instead of throwing when the file cannot be decoded, which
            // the next check handles.
            Bitmap image = BitmapFactory.decodeFile(filePath);
            if (image != null) {
                imageViewPhoto.setImageBitmap(image);
            } else {
                showLoadError();
            }
        } else {
            showLoadError();
        }
    }

    private void showLoadError() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragment fragment) {
                super.onPositiveActionClicked(fragment);
                finish();
            }
        };
        builder.message(getResources().getString(R.string.picture_load_error)).
                title(getResources().getString(R.string.action_close))
                .positiveAction(getResources().getString(R.string.action_retry));
        // Non-cancelable, so the screen can only be left through the positive button, which
        // finishes it.
        DialogFragment exitDialog = DialogFragment.newInstance(builder);
        exitDialog.setCancelable(false);
        exitDialog.show(getSupportFragmentManager(), null);
    }

    @OnClick(R.id.toolbar_close)
    public void onExitClick() {
        // The toolbar close button simply finishes the viewer.
        finish();
    }
}
