// Stand-in for the IOC/HTTP framework com.android.pc (not served by any registry): JSON requests over HTTP,
// run on a worker thread, the answer handed to the callback on the main thread.
package com.android.pc.utilsplus;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.pc.ioc.internet.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CloudUtils {
    private static final Executor WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "CloudUtils");
        t.setDaemon(true);
        return t;
    });

    public static String getServerHost(String ip, String port) {
        return "http://" + ip + ":" + port;
    }

    public static void sendGetRequest(String url, boolean showProgress, Context context, HttpCallback callback) {
        send("GET", url, null, showProgress, context, callback);
    }

    public static void sendPostRequest(String url, JSONObject body, Context context, HttpCallback callback) {
        send("POST", url, body, false, context, callback);
    }

    public static void sendPostRequest(String url, JSONObject body, boolean showProgress, Context context, HttpCallback callback) {
        send("POST", url, body, showProgress, context, callback);
    }

    public static void sendPostRequest(String url, boolean showProgress, Context context, HttpCallback callback) {
        send("POST", url, null, showProgress, context, callback);
    }

    public static void sendDeleteRequest(String url, boolean showProgress, Context context, HttpCallback callback) {
        send("DELETE", url, null, showProgress, context, callback);
    }

    private static void send(final String method, final String url, final JSONObject body, boolean showProgress,
                             Context context, final HttpCallback callback) {
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        final ProgressDialog dialog = showProgress && activity != null && !activity.isFinishing()
                ? ProgressDialog.show(activity, null, "加载中...") : null;
        WORKER.execute(() -> {
            int status = -1;
            JSONObject json = null;
            try {
                String text;
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                try {
                    conn.setRequestMethod(method);
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    if (body != null || "POST".equals(method)) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write((body == null ? "" : body.toString()).getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = conn.getResponseCode();
                    InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
                    text = in == null ? "" : read(in);
                    status = code;
                } finally {
                    conn.disconnect();
                }
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    json = null;
                }
            } catch (IOException | RuntimeException e) {
                status = -1;
                json = null;
            }
            final int s = status;
            final JSONObject j = json;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
                    dialog.dismiss();
                }
                callback.onHttpResult(s, j);
            });
        });
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = is.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
