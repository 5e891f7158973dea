/*
 * Background step of a ticket submit: it turns a photo file into an escaped Base64 string and
 * hands that string to a MessageListener on the UI thread. The presenter's view shows progress
 * before the work starts, and hiding it is left to whoever sends the result.
 */
package by.galvitra.android.zhkhtickets.mvp.presenters;

import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.AsyncTask;

import by.galvitra.android.zhkhtickets.b.MessageListener;
import by.galvitra.android.zhkhtickets.c.AppUtils;

class ResizeImageTask extends AsyncTask<String, Void, String> {

    final TicketPresenter presenter;

    private final MessageListener listener;

    public ResizeImageTask(TicketPresenter presenter, MessageListener listener) {
        this.presenter = presenter;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        presenter.view.showProgress();
    }

    @Override
    protected String doInBackground(String... files) {
        return resizeImage(files);
    }

    protected String resizeImage(String... files) {
        String imageBase64 = null;
        // Only the first path is used, and calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException. A null path yields a null result, which means no image.
        final String path = files[0];
        if (path != null) {
            Bitmap sourceBitmap = AppUtils.decodeSampledBitmap(path, 768, 768);
            try {
                ExifInterface ei = new ExifInterface(path);
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // Only the three pure rotations are corrected; other EXIF orientations, such as
                // mirrored ones, leave the bitmap as decoded.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        sourceBitmap = AppUtils.rotateBitmap(sourceBitmap, 90);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        sourceBitmap = AppUtils.rotateBitmap(sourceBitmap, 180);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        sourceBitmap = AppUtils.rotateBitmap(sourceBitmap, 270);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageBase64 = AppUtils.escapeUnicode(AppUtils.bitmapToBase64(sourceBitmap));
            // The source file is handed over for deletion only after it has been encoded.
            AppUtils.deleteFile(path);
        }
        return imageBase64;
    }

    @Override
    protected void onPostExecute(String imageBase64) {
        deliverResult(imageBase64);
    }

    protected void deliverResult(String imageBase64) {
        super.onPostExecute(imageBase64);
        if(listener != null) {
            listener.onMessage(imageBase64);
        }
    }
}
