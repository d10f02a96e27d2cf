/*
 * Reads and writes strings in one private SharedPreferences file. Writes use apply, so a read
 * right after a write already sees the new value, while the file on disk is written in the
 * background.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's preferences: one file, "hsyy". */
public class PreferUtils {
    private static final String NAME = "hsyy";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
