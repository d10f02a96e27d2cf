// Stand-in for the IOC/HTTP framework com.android.pc (not served by any registry): receives the answer of a request.
package com.android.pc.ioc.internet;

import org.json.JSONObject;

/** Called on the main thread; json is null when the request failed or the body was no JSON, statusCode -1 on network error. */
public interface HttpCallback {
    void onHttpResult(int statusCode, JSONObject json);
}
