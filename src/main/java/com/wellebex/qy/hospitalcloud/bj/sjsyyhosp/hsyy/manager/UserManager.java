/*
 * Counts a user as signed in exactly when the "user_id" preference is non-empty; a missing key
 * reads as "", so it also counts as signed out.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager;

import android.content.Context;
import android.text.TextUtils;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;

/** The signed-in user, kept in the preference "user_id". */
public class UserManager {

    public static boolean isSignin(Context context) {
        return !TextUtils.isEmpty(getUserId(context));
    }

    /** The signed-in user's id, "" when nobody is signed in. */
    public static String getUserId(Context context) {
        return PreferUtils.getPrefString(context, "user_id", "");
    }
}
