/*
 * Holds a schedule under the server's key names; every field is private with only a getter, except
 * status, which also has a setter, and docId and deptId, which have no accessor.
 */
package com.wellebex.medclientengine.object;

/** A schedule as the server lists it; status is set by the table (1 = can book). */
public class ScheduleDataNew {
    private String schId;
    private String accessSchId;
    private String schDate;
    private String startTime;
    private String dayType;
    private double cost;
    private String docId;
    private String deptId;
    private int status;

    public String getSchId() {
        return schId;
    }

    public String getAccessSchId() {
        return accessSchId;
    }

    public String getSchDate() {
        return schDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getDayType() {
        return dayType;
    }

    public double getCost() {
        return cost;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Lets a caller overwrite the loaded status.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
