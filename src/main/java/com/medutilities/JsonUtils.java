/*
 * Null-tolerant helpers over org.json objects that return defaults instead of throwing, so callers
 * can read absent or partial data without checks.
 */
package com.medutilities;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /** Puts the value and returns the same object; a failed put is ignored. */
    public static JSONObject put(JSONObject json, String key, Object value) {
        if (json != null) {
            try {
                // put throws JSONException for a null key or a NaN or infinite number; that is
                // swallowed and the object stays as it was.
                json.put(key, value);
            } catch (JSONException e) {
                // ignored
            }
        }
        return json;
    }

    /** "" for a null object, a missing key or a JSON null. */
    public static String getStr(JSONObject json, String key) {
        return json == null || json.isNull(key) ? "" : json.optString(key);
    }

    /**
     * 0 for a missing key or a value optInt cannot convert; the text "12" gives 12.
     */
    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    /**
     * true only for the boolean true or the text "true" in any case.
     */
    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key);
    }

    /** null when the object or the key is missing. */
    public static JSONObject getJson(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
