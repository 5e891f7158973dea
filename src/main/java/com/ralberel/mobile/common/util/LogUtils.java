/*
 * Logs a throwable's full stack trace as one error message.
 */
package com.ralberel.mobile.common.util;

import org.slf4j.Logger;

public class LogUtils {

    public static void logError(Logger log, Throwable e) {
        log.error(android.util.Log.getStackTraceString(e));
    }

}
