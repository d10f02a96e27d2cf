/*
 * Parses the "reports" array into report objects with Gson and adds alias getters and a JSON
 * writer over the inherited fields.
 */
package com.wellebex.medclientengine.object;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A report (Sheet) in the report list. */
public class ReportListData extends ReportCardItemData {

    /** The Sheet objects of the array "reports"; an empty list when there is none. */
    public static List<ReportListData> parseReportListData(JSONObject json) {
        // optJSONArray gives null both for a missing key and for a value that is not an array.
        JSONArray reports = json == null ? null : json.optJSONArray("reports");
        List<ReportListData> list = null;
        if (reports != null) {
            // Gson also fills the private fields declared in ReportCardItemData, since it walks
            // superclass fields.
            list = new Gson().fromJson(reports.toString(), new TypeToken<List<ReportListData>>() {
            }.getType());
        }
        return list == null ? new ArrayList<ReportListData>() : list;
    }

    public String getCheckTitle() {
        return getSheetName();
    }

    public String getCheckTime() {
        return getSheetTime();
    }

    public String getDep() {
        return getDeptName();
    }

    /**
     * The output includes the inherited fields, omits null ones, and falls back to an empty
     * object.
     */
    public JSONObject toJson() {
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
