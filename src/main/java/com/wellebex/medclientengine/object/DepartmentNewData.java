/*
 * Holds a department read from a JSON object and writes it back to JSON through Gson; the public
 * fields carry the server key names, so both directions use the same keys.
 */
package com.wellebex.medclientengine.object;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/** A department; docId is set when it stands for one doctor's booking. */
public class DepartmentNewData {
    public String deptId;
    public String deptName;
    public String deptAddr;
    public String resume;
    public double cost;
    public String hosId;
    public String docId;

    public DepartmentNewData() {
    }

    /**
     * json must not be null; absent text keys stay null and an absent or non-numeric cost becomes
     * 0.
     */
    public DepartmentNewData(JSONObject json) {
        deptId = json.optString("deptId", null);
        deptName = json.optString("deptName", null);
        deptAddr = json.optString("deptAddr", null);
        resume = json.optString("resume", null);
        cost = json.optDouble("cost", 0);
        hosId = json.optString("hosId", null);
        docId = json.optString("docId", null);
    }

    public String getDeptId() {
        return deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public String getDeptAddr() {
        return deptAddr;
    }

    public String getResume() {
        return resume;
    }

    public double getCost() {
        return cost;
    }

    /**
     * Gson leaves null fields out by default, so a department without a docId writes no docId key;
     * a failed reparse gives an empty object.
     */
    public JSONObject toJson() {
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
