/*
 * Gives screens static helpers. parseToData passes its data through unchanged. The two navigation
 * methods build an explicit intent and hand it to start, which adds FLAG_ACTIVITY_NEW_TASK when
 * the context is not an Activity, since starting an activity from such a context needs a new task.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.MainActivity;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.activity.login.SigninActivity;

import org.json.JSONObject;

public class CommonManager {

    /** The data a screen was handed, as it is (null stays null). */
    public static JSONObject parseToData(JSONObject json) {
        return json;
    }

    public static void gotoSignin(Context context) {
        start(context, new Intent(context, SigninActivity.class));
    }

    /** Back to the start screen, closing the screens above it. */
    public static void gotoMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // A MainActivity already in the back stack is brought forward, and the screens above it
        // are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
