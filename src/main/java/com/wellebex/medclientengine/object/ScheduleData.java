/*
 * Reads a schedule from a JSON object into private fields, either directly or from the "schedule"
 * member of a larger object, and never leaves a text field null.
 */
package com.wellebex.medclientengine.object;

import org.json.JSONObject;

/** The schedule chosen for booking: {"id","date","day","shift","cost"}. */
public class ScheduleData {
    private String id;
    private String date;
    private String day;
    private int shift;
    private double cost;
    private String desc;
    private int state;

    public ScheduleData(JSONObject json) {
        if (json == null) {
            // Swapping null for an empty object gives every field its default: "" for text, 0 for
            // shift, state and cost.
            json = new JSONObject();
        }
        id = json.optString("id");
        date = json.optString("date");
        day = json.optString("day");
        shift = json.optInt("shift");
        cost = json.optDouble("cost", 0);
        desc = json.optString("desc");
        state = json.optInt("state");
    }

    /** The schedule under "schedule" of the data. */
    public static ScheduleData parseScheduleData2(JSONObject data) {
        // A missing or non-object "schedule" gives that all-default schedule rather than null.
        return new ScheduleData(data == null ? null : data.optJSONObject("schedule"));
    }

    public String getID() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public int getShift() {
        return shift;
    }

    public double getCost() {
        return cost;
    }

    public String getDesc() {
        return desc;
    }

    public int getState() {
        return state;
    }
}
