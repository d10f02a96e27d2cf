/*
 * Holds a report under the server's key names with getters only, so values are set by reflection,
 * as ReportListData does with Gson; a missing sheetType reads as 0.
 */
package com.wellebex.medclientengine.object;

/** A report (Sheet) of a patient. */
public class ReportCardItemData {
    private String sheetId;
    private String patId;
    private String sheetName;
    private int sheetType;
    private String sheetTime;
    private String deptName;

    public String getSheetId() {
        return sheetId;
    }

    public String getPatId() {
        return patId;
    }

    public String getSheetName() {
        return sheetName;
    }

    public int getSheetType() {
        return sheetType;
    }

    public String getSheetTime() {
        return sheetTime;
    }

    public String getDeptName() {
        return deptName;
    }
}
