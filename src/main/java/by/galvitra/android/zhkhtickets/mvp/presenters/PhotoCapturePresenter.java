/*
 * Starts the camera app so it writes a photo into a newly created file, and remembers that file's
 * path both in photoPath and in AppPreferences. The constructor reads the saved path back, so a
 * presenter created after capturePhoto, for example once the screen is rebuilt, still knows which
 * file the camera wrote. notifyGallery then asks the media scanner to index that file.
 */
package by.galvitra.android.zhkhtickets.mvp.presenters;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import by.galvitra.android.zhkhtickets.R;
import by.galvitra.android.zhkhtickets.c.AppPreferences;
import by.galvitra.android.zhkhtickets.c.AppUtils;
import by.galvitra.android.zhkhtickets.mvp.views.IntentView;

import java.io.File;
import java.io.IOException;

public class PhotoCapturePresenter extends BasePresenter {

    private final IntentView view;

    public String photoPath;

    private boolean attached;

    public PhotoCapturePresenter(IntentView view) {
        this.view = view;
        photoPath = AppPreferences.getTempPhotoPath();
    }

    public void attach() {
        attached = true;
    }

    public void detach() {
        attached = false;
    }

    public void capturePhoto() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no activity can handle the capture intent, nothing happens and no message is shown.
        if (captureIntent.resolveActivity(view.getContext().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = AppUtils.createImageFile();
            } catch (IOException ex) {
                // photoFile stays null, so the intent is not started and the stored path is left
                // unchanged.
                view.showToast(view.getContext().getString(R.string.photo_error));
            }
            if (photoFile != null) {
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                view.startCaptureActivity(captureIntent);
                photoPath = photoFile.getPath();
                AppPreferences.setTempPhotoPath(photoPath);
            }
        }
    }

    public void notifyGallery() {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // photoPath must be non-null here, since new File(null) throws NullPointerException.
        Uri contentUri = Uri.fromFile(new File(photoPath));
        mediaScanIntent.setData(contentUri);
        view.getContext().sendBroadcast(mediaScanIntent);
    }
}
