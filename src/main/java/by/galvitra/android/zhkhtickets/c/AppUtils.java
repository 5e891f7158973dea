package by.galvitra.android.zhkhtickets.c;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import by.galvitra.android.zhkhtickets.App;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }

    public static boolean isValidEmail(CharSequence target) {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isValidAscii(String string){
        return Pattern.matches("[0-9a-zA-Z-!\"§$%&/()=?+*~#'_:.,;]*", string);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        byte [] b2=byteArrayOutputStream.toByteArray();
        return Base64.encodeToString(b2,Base64.DEFAULT);

    }

    public static Bitmap base64ToBitmap(String bitmapBase64) {
        byte [] encodeByte = Base64.decode(bitmapBase64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
    }

    public static String copyUriToFile(Context context, Uri photoUri) {
        InputStream inputStream = null;
        OutputStream output = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            inputStream = contentResolver.openInputStream(photoUri);

            File tempFile = AppUtils.createImageFile();
            output = new FileOutputStream(tempFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                output.write(buffer, 0, read);
            }
            output.flush();
            output.close();
            inputStream.close();

            return tempFile.getPath();

        } catch (Exception e) {
            e.printStackTrace();

            com.crashlytics.android.Crashlytics.logException(e);
        } finally {
            closeQuietly(inputStream);
            closeQuietly(output);
        }

        return null;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static String escapeHtml(String notEscapedString){
        return org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(notEscapedString);
    }

    public static String escapeUnicode(String input) {

        if(input == null)
            throw new NullPointerException("string can't be null");

        StringBuilder b = new StringBuilder();
        for (int i=0; i<input.length(); i++)
        {
            char c = input.charAt(i);
            b.append(escapeChar(c));
        }

        return b.toString();
    }

    private static String escapeChar(char c) {
        if (c<0x10) {
            return "\\u000" + Integer.toHexString(c);
        } else if (c<0x100) {
            return "\\u00" + Integer.toHexString(c);
        } else if (c<0x1000) {
            return "\\u0" + Integer.toHexString(c);
        } else {
            return "\\u" + Integer.toHexString(c);
        }
    }

    public static File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "zhkh_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        return image;
    }

    public static void deleteFile(String filePath){
        File file = new File(filePath);

        if (file.exists()) {
            file.delete();
        }
    }

    public static String readAsset(Context context, String fileName){
        Writer writer = null;
        try {
            InputStream inputStream = context.getResources().getAssets().open(fileName);
            writer = new StringWriter();
            char[] buffer = new char[2048];

            try {
                Reader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                inputStream.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer != null ? writer.toString() : "";
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(AppCompatActivity activity, int colorResId) {
        if(Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(activity.getResources().getColor(colorResId));
        }
    }

    public static String saveBitmapToTemp(Context context, Bitmap bitmap){
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir("tempPhotos", Context.MODE_PRIVATE);
        File mypath=new File(directory,"tmp.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the Bitmap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(fos);
        }
        return mypath.getAbsolutePath();
    }

    public static String saveBitmap(Context context, Bitmap bitmap, String name){
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir("tempPhotos", Context.MODE_PRIVATE);
        File mypath=new File(directory, name + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(mypath);
            // Use the compress method on the Bitmap object to write image to the OutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(fos);
        }
        return mypath.getAbsolutePath();
    }

    public static Bitmap decodeSampledBitmap(String pathName, int reqWidth, int reqHeight){

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        Log.d("ResizePhoto", "old width " + String.valueOf(photoW) + ", height " + String.valueOf(photoH));

        int scaleFactor;
        if (reqWidth > 0 && reqHeight > 0) {
            scaleFactor = Math.max(photoW / reqWidth, photoH / reqHeight);
        } else {
            // do not down scale
            scaleFactor = 1;
        }

        Log.d("ResizePhoto", "scaleFactor " + String.valueOf(scaleFactor));

        // Decode the image file into a Bitmap with the computed sample size
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;

        return BitmapFactory.decodeFile(pathName, bmOptions);
    }

    private static Point getScreenSize(){
        Display display = ((WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static int getScreenWidth(){
        return getScreenSize().x;
    }

    public static String formatDate(String dateString){

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH);

        SimpleDateFormat simpleDateFormatAlt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        SimpleDateFormat simpleDateFormatAlt2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        try {
            Date date = simpleDateFormatAlt.parse(dateString);
            dateString = simpleDateFormat.format(date);
        } catch (ParseException e) {
            try {
                Date date = simpleDateFormatAlt2.parse(dateString);
                dateString = simpleDateFormat.format(date);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

        }

        return dateString;
    }

    public static String stripParagraphTags(String content){
        if (content.contains("&lt;p&gt;")) {
            content = content.replace("&lt;p&gt;", ""); // обрезаю <p>
        }
        if (content.contains("&lt;/p&gt;")) {
            content = content.replace("&lt;/p&gt;", "");
        }
        return content;
    }

    public static boolean isNumeric(String number){
        return number.replace(" ", "").matches("[0-9]+");
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees){
        if (degrees != 0) {

            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);

            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            bitmap.recycle();

            return rotatedBitmap;
        }

        return bitmap;
    }


}
