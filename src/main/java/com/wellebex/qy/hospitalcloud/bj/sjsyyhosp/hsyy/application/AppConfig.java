/*
 * Static helpers with no state of their own: every call reads or writes PreferUtils preferences,
 * the package manager or the WebView CookieManager directly. Each setLast* method writes a name
 * and card pair under its own two keys. getHostAndPort and versionParamInteger read stored text,
 * and versionParamInteger parses it as JSON on every call. synCookies sets the signed-in user's id
 * as a cookie for a URL.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.application;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.manager.UserManager;
import com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util.PreferUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's remembered choices and the server's version parameters. */
public class AppConfig {

    /** The last outpatient fee query's patient. */
    public static void setLastFeePatient(Context context, String name, String card) {
        // Written as two separate preference writes; each pair of keys is used only by this one
        // setter.
        PreferUtils.setPrefString(context, "last_fee_patient_name", name);
        PreferUtils.setPrefString(context, "last_fee_patient_card", card);
    }

    /** The last inpatient fee query's patient. */
    public static void setLastFeeHospitalPatient(Context context, String name, String card) {
        PreferUtils.setPrefString(context, "last_fee_hospital_patient_name", name);
        PreferUtils.setPrefString(context, "last_fee_hospital_patient_card", card);
    }

    /** The last report query's patient. */
    public static void setLastReport(Context context, String name, String card) {
        PreferUtils.setPrefString(context, "last_report_name", name);
        PreferUtils.setPrefString(context, "last_report_card", card);
    }

    /** Whether the package is installed. */
    public static boolean checkBrowser(Context context, String packageName) {
        try {
            // With flags 0 only the package's existence is checked; NameNotFoundException means it
            // is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The debug server chosen by hand (JSON text with setHost, setPort, setHosId), "" when none. */
    public static String getHostAndPort(Context context) {
        // Returns "" when nothing has ever been stored under "host_and_port".
        return PreferUtils.getPrefString(context, "host_and_port", "");
    }

    /** Gives the web pages of the url the signed-in user's cookie "usId". */
    public static void synCookies(Context context, String url) {
        // A null or empty URL is skipped, so no cookie is set without a target.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager cookies = CookieManager.getInstance();
        // Turned on so the app's WebViews send and accept cookies.
        cookies.setAcceptCookie(true);
        // Replaces any earlier usId cookie for this URL with the current user's id.
        cookies.setCookie(url, "usId=" + UserManager.getUserId(context));
        // Writes the cookie store to persistent storage now rather than later.
        cookies.flush();
    }

    /** A version parameter of the app configuration, 0 when absent. */
    public static int versionParamInteger(Context context, String name) {
        try {
            // For example, a stored {"k":3} with name "k" gives 3. A missing preference makes new
            // JSONObject("") throw, which is caught as 0, and a missing key or non-number also
            // gives 0.
            return new JSONObject(PreferUtils.getPrefString(context, "version_params", "")).optInt(name, 0);
        } catch (JSONException e) {
            return 0;
        }
    }
}
