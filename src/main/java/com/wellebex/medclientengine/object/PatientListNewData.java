/*
 * Holds a patient whose private fields Gson fills from the server's keys; implementing
 * Serializable lets an instance travel in Intent extras, as the add-patient screen does when it
 * returns the new patient.
 */
package com.wellebex.medclientengine.object;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** A patient (就诊人) of the signed-in user. */
public class PatientListNewData implements Serializable {
    private String patId;
    private String patientName;
    private String cardNo;
    private String phoneNo;
    private String hosMedCard;
    /**
     * Has a getter but no setter, so it is only set when Gson or deserialisation fills the object.
     */
    private String hosPatCardNo;

    public String getPatId() {
        return patId;
    }

    public void setPatId(String patId) {
        this.patId = patId;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getHosMedCard() {
        return hosMedCard;
    }

    public void setHosMedCard(String hosMedCard) {
        this.hosMedCard = hosMedCard;
    }

    public String getHosPatCardNo() {
        return hosPatCardNo;
    }

    /**
     * Serialises through Gson and reparses into a JSONObject; null fields are left out and a
     * failed reparse gives an empty object.
     */
    public JSONObject toJson() {
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
