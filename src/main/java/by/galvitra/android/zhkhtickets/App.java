/*
 * Keeps the application Context in a static field, and init sets up Hawk storage, Ion logging and
 * user agent, and the material ThemeManager. getContext returns null until init has run.
 */
package by.galvitra.android.zhkhtickets;

import android.content.Context;

import com.koushikdutta.ion.Ion;
import com.ralberel.mobile.common.util.UserAgent;
import com.rey.material.app.ThemeManager;

public class App {
    private static Context appContext;

    public static void init(Context context){
        appContext = context;

        com.orhanobut.hawk.Hawk.init(appContext).build();

        com.koushikdutta.ion.Ion.getDefault(appContext).configure().setLogging("ion-networking", 3).userAgent(UserAgent.getUserAgent());

        ThemeManager.init(appContext, 2, 0, null);
    }

    public static Context getContext(){
        return appContext;
    }

}
