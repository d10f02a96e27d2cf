// Stand-in for the IOC/HTTP framework com.android.pc (not served by any registry): one server answer as the result handlers get it.
package com.android.pc.ioc.internet;

import org.json.JSONObject;

public class ResponseEntity {
    private final int status;
    private final JSONObject response;
    private final String error;

    public ResponseEntity(int status, JSONObject response, String error) {
        this.status = status;
        this.response = response;
        this.error = error;
    }

    /** The answer's "success" flag. */
    public boolean isSuccessResult() {
        return response != null && response.optBoolean("success");
    }

    public JSONObject getResponse() {
        return response;
    }

    /** The answer's "msg", else the error text. */
    public String getMessage() {
        String msg = response == null || response.isNull("msg") ? null : response.optString("msg", null);
        return msg != null ? msg : error;
    }

    @Override
    public String toString() {
        return "ResponseEntity{status=" + status + ", response=" + response + ", error=" + error + "}";
    }
}
