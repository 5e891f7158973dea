/*
 * Decodes an image file, blurs it with StackBlur using the chosen backend, and writes the result
 * as a JPEG at quality 80 to the path given by BlurFiles. doBlur returns true only when a bitmap
 * was produced and compressed. call() wraps doBlur for executors. If a backend returns null, the
 * previous blurred file is left in place and the result is false.
 */
package com.ralberel.mobile.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.enrique.stackblur.StackBlurManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlurTask implements Callable {

    private static final Logger LOG = LoggerFactory.getLogger(BlurTask.class);

    private final Context context;
    private final File file;
    private final int radius;
    private final BlurMethod method;

    @Override
    public Object call() throws IOException {
        return doBlur();
    }

    public BlurTask(Context context, File file, int radius, BlurMethod method) {
        this.context = context;
        this.file = file;
        this.radius = radius;
        this.method = method;
    }

    public Boolean doBlur() throws IOException {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        StackBlurManager stack = new StackBlurManager(bitmap);

        Bitmap blurred = null;

        LOG.trace("Starting blur by {} method", method.toString());

        long start = System.currentTimeMillis();

        switch (method) {
            case RENDERSCRIPT:
                blurred = stack.processRenderScript(context, radius);
                break;
            case NATIVE:
                blurred = stack.processNatively(radius);
                break;
            case JAVA:
                blurred = stack.process(radius);
                break;
        }

        // start and end bracket only the blur itself, so the logged time excludes decoding and
        // saving.
        long end = System.currentTimeMillis();

        boolean saved = false;
        if (blurred != null) {
            LOG.trace("{} method works fine, blur took {} ms", method.toString(), end - start);

            //save the blurred image next to the source file
            File imageTmpFile = BlurFiles.getBlurredFile(file);
            //always delete old file
            imageTmpFile.delete();
            // If the file cannot be opened, the IOException propagates to the caller.
            // BlurRemoteService catches it, and the method it chose stays marked unstable.
            FileOutputStream f = new FileOutputStream(imageTmpFile);

            try {
                // compress returns false if encoding fails. The finally block closes the stream
                // even when compress throws.
                saved = blurred.compress(Bitmap.CompressFormat.JPEG, 80, f);
            } finally {
                f.close();
            }
        }

        return saved;
    }



}
