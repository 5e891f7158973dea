package com.ralberel.mobile.blur;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.Messenger;
import android.preference.PreferenceManager;

import com.ralberel.mobile.common.util.LogUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bound service that blurs an image file on request and remembers per method whether the last
 * attempt finished, so a method that crashed the process is skipped next time.
 */
public class BlurRemoteService extends Service {

    static final Logger log = LoggerFactory.getLogger(BlurRemoteService.class);

    final Messenger messenger = new Messenger(new BlurHandler(this));

    final boolean blurImage(File imageFile, int radius) {
        BlurMethod blurMethod = chooseBlurMethod();

        log.info("Blur background using {} method", blurMethod.toString());

        BlurTask task = new BlurTask(BlurRemoteService.this, imageFile, radius, blurMethod);

        boolean blurred = false;
        try {
            blurred = task.doBlur();
            if (blurred) {
                // commit() writes synchronously, so the success mark is stored before the reply
                // goes back to the caller.
                PreferenceManager.getDefaultSharedPreferences(BlurRemoteService.this).edit()
                        .putBoolean("blur_method_" + blurMethod.toString(), true).commit();
            }
        } catch (Exception e) {
            //the method stays marked as unstable, so the next run falls back to another one
            blurred = false;
            LogUtils.logError(log, e);
        }

        return blurred;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * The chosen method is stored as false before it runs, and only a successful blur sets it back
     * to true, so a crash mid-blur leaves it skipped on the next request.
     */
    private BlurMethod chooseBlurMethod() {

        //check if a method was marked as unstable
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(BlurRemoteService.this);

        //select the first method that was never used or that worked last time
        for (BlurMethod blurMethod : BlurMethod.values()) {
            String key = "blur_method_" + blurMethod.toString();

            //if method was never used (marks missed) mark method and use it
            if (!pref.contains(key)) {
                pref.edit().putBoolean(key, false).commit();
                return blurMethod;
            }

            boolean stable = pref.getBoolean(key, true);
            if (stable) {
                //mark method as unstable and return
                pref.edit().putBoolean(key, false).commit(); //even if the blur fails - next run will choose another
                return blurMethod;
            } else {
                log.info("Blur method {} is marked as unstable, don't use it", blurMethod.toString());
            }

        }

        //all methods are unstable: remove blur_method_* keys from preferences and start over
        for (BlurMethod blurMethod : BlurMethod.values()) {
            String key = "blur_method_" + blurMethod.toString();
            pref.edit().remove(key).commit();
        }

        // Recurses only once, because every key was just removed and the first enum value is taken
        // on the next pass.
        return chooseBlurMethod();
    }
}
