/*
 * Logs at info level, sending a null message as empty text.
 */
package com.medutilities;

import android.util.Log;

public class LogUtils {

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg == null ? "" : msg);
    }
}
