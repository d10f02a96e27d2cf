/*
 * Parses JSON text into the given class with a new Gson each time, turning Gson's parse exceptions
 * into a null result that callers must check.
 */
package com.wellebex.qy.hospitalcloud.bj.sjsyyhosp.hsyy.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class ParseJsons {

    /** The object of the JSON text (Gson), null when the text is no such JSON. */
    public static <T> T jsonToBean(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
