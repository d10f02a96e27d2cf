/*
 * Builds each request URL from the Ioc configuration: the server host from ip and port, then the
 * hospital id as the first path segment. Requests go out through CloudUtils with a callback.
 * getAppConfig returns at once with the key already stored, while its callback later overwrites
 * "keyvalue" and "version_params". So the first call on a fresh install returns "", and only a
 * later read sees the new key.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util;

import android.content.Context;

import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.internet.HttpCallback;
import com.android.pc.utilsplus.CloudUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Calls to the server that every screen shares: the app configuration and exception reports. */
public class CommonApiUpsendUtils {

    private static String baseUrl() {
        Ioc ioc = Ioc.getIoc();
        return CloudUtils.getServerHost(ioc.getConfigValue("server_ip"), ioc.getConfigValue("server_port"))
                + "/" + ioc.getConfigValue("hospital_id") + "/";
    }

    /**
     * Starts fetching the app configuration, which stores the decryption key ("keyvalue") and the version
     * parameters ("version_params") when it arrives. Returns the key stored now ("" when none yet).
     */
    public static String getAppConfig(Context context) {
        // The callback keeps only the application context, not the calling screen, and writes the
        // preferences through it.
        final Context app = context.getApplicationContext();
        CloudUtils.sendGetRequest(baseUrl() + "app/v11/getAppConfig", false, context, new HttpCallback() {
            @Override
            public void onHttpResult(int statusCode, JSONObject json) {
                // When there is no answer or success is not true, the stored values stay as they
                // are.
                if (json == null || !json.optBoolean("success")) {
                    return;
                }
                JSONObject config = json.optJSONObject("rtnObj");
                try {
                    // rtnObj may come as a nested object or as a string holding JSON; a string
                    // that is not JSON ends the update with nothing stored.
                    if (config == null) {
                        config = new JSONObject(json.optString("rtnObj"));
                    }
                } catch (JSONException e) {
                    return;
                }
                // optString gives "" when the config has no keyvalue, so such a config replaces a
                // stored key with "".
                PreferUtils.setPrefString(app, "keyvalue", config.optString("keyvalue"));
                JSONObject params = config.optJSONObject("params");
                if (params != null) {
                    PreferUtils.setPrefString(app, "version_params", params.toString());
                }
            }
        });
        return PreferUtils.getPrefString(context, "keyvalue", "");
    }

    /** Reports a failed request (its url and message) to the server; the answer is not looked at. */
    public static void sendExceptionToServer(Context context, String url, String msg) {
        JSONObject body = new JSONObject();
        try {
            body.put("url", url);
            body.put("msg", msg);
        } catch (JSONException e) {
            return;
        }
        CloudUtils.sendPostRequest(baseUrl() + "app/v11/upException", body, false, context, new HttpCallback() {
            @Override
            public void onHttpResult(int statusCode, JSONObject json) {
            }
        });
    }
}
