package by.galvitra.android.zhkhtickets;

import android.content.Context;

import com.b.b.o;
import com.ralberel.mobile.common.util.UserAgent;
import com.rey.material.app.ThemeManager;

public class App {
    private static Context appContext;

    /**
     * Must run before getContext, which returns null until then. The passed context is kept in a
     * static field.
     */
    public static void init(Context context){
        appContext = context;

        com.h.a.a_2.a(appContext, "by.galvitra.android.zhkhtickets");

        o.b(appContext).g().a("ion-networking", 3).a(UserAgent.getUserAgent());

        ThemeManager.init(appContext, 2, 0, null);
    }

    public static Context getContext(){
        return appContext;
    }

}
