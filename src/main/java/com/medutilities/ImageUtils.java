/*
 * Fetches an image over HTTP on a fresh thread for each call, decodes it into a Bitmap, and hands
 * the bitmap to the main thread, where it is set on the ImageView.
 */
package com.medutilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtils {

    /** Downloads the image on a worker thread and shows it in the view; failures leave the view as it is. */
    public static void loadImage(Context context, final String url, int type, final ImageView view) {
        if (url == null || url.length() == 0 || view == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both waits are capped at 10000 ms, so a stalled server ends the worker
                    // within about ten seconds per phase and leaves the view unchanged.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    final Bitmap bm;
                    // try-with-resources closes the stream before the finally block disconnects,
                    // so the connection is released whether or not decoding succeeds.
                    try (InputStream in = conn.getInputStream()) {
                        bm = BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                    // decodeStream returns null for data it cannot decode, and that case is
                    // skipped.
                    if (bm != null) {
                        // Views may only be changed on the main thread, hence the post through a
                        // main-looper Handler.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bm);
                            }
                        });
                    }
                } catch (Exception e) {
                    // ignored: the view keeps its image
                }
            }
        }).start();
    }
}
