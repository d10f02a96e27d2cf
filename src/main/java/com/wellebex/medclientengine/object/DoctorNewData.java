/*
 * Mirrors the server's doctor object field for field, so Gson can fill it and toJson can write it
 * back under the same keys, dropping null fields; a failed reparse gives an empty object.
 */
package com.wellebex.medclientengine.object;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/** A doctor as the server lists it. */
public class DoctorNewData {
    public String docId;
    public String name;
    public String title;
    public String goodAt;
    public String sectId;
    public String sectName;
    public String headPhoto;
    public int isExpert;
    public String usStoreupFlag;

    public JSONObject toJson() {
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
