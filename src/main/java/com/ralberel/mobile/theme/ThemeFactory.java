/*
 * Maps a ViewType to a theme: DISCOUNTS and EVENTS get their own themes, and every other value
 * falls back to DefaultTheme, created reflectively through its public no-argument constructor.
 * Created themes are kept in a static map shared by all factory instances.
 */
package com.ralberel.mobile.theme;

import com.ralberel.mobile.data.ViewType;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ralberel.mobile.common.util.LogUtils;

public class ThemeFactory {
    private static final Logger LOG = LoggerFactory.getLogger(ThemeFactory.class);
    private static Map<Class<? extends Theme>, Theme> instances = new HashMap<Class<? extends Theme>, Theme>();

    public Theme getThemeFor(ViewType viewType) {
        Class<? extends Theme> themeClass;
        // A null viewType makes the switch throw NullPointerException before any lookup.
        switch (viewType) {
            case DISCOUNTS:
                themeClass = DiscountsTheme.class;
                break;
            case EVENTS:
                themeClass = EventsTheme.class;
                break;
            default:
                themeClass = DefaultTheme.class;
                break;
        }

        Theme theme = instances.get(themeClass);

        // Instances are cached, so the same instance is returned for the same theme type.
        if (theme == null) {
            // On any reflection failure the error is logged, nothing is cached and null is
            // returned, so the next call for that type tries construction again.
            try {
                theme = (Theme)themeClass.getConstructor().newInstance();

                instances.put(themeClass, theme);
            }
            catch (InstantiationException e) {
                LogUtils.logError(LOG, e);
            }
            catch (IllegalAccessException e) {
                LogUtils.logError(LOG, e);
            }
            catch (InvocationTargetException e) {
                LogUtils.logError(LOG, e);
            }
            catch (NoSuchMethodException e) {
                LogUtils.logError(LOG, e);
            }
        }

        return theme;
    }
}
