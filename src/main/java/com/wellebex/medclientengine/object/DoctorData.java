/*
 * Reads a doctor from a server JSON object into private fields exposed only by getters, renaming
 * keys on the way in.
 */
package com.wellebex.medclientengine.object;

import org.json.JSONObject;

/** A doctor read from the doctor object; a missing text is null. */
public class DoctorData {
    private String id;
    private String name;
    private String image;
    private String title;
    private String depName;
    private String goodAt;
    private int expert;
    private String depId;

    public DoctorData(JSONObject json) {
        // A null object leaves every text null and expert 0.
        if (json == null) {
            return;
        }
        // Keys and fields differ: docId goes to id, headPhoto to image, sectName to depName,
        // sectId to depId and isExpert to expert.
        id = json.optString("docId", null);
        name = json.optString("name", null);
        image = json.optString("headPhoto", null);
        title = json.optString("title", null);
        depName = json.optString("sectName", null);
        goodAt = json.optString("goodAt", null);
        // 0 when isExpert is missing or not a number.
        expert = json.optInt("isExpert");
        depId = json.optString("sectId", null);
    }

    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDepName() {
        return depName;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public int getExpert() {
        return expert;
    }

    public String getDepId() {
        return depId;
    }
}
