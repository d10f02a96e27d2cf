/*
 * Holds one number source: its time, its index and how many numbers remain, each readable only
 * through a getter.
 */
package com.wellebex.medclientengine.object;

/** A number source (号源) of a schedule. */
public class ScheduleNumData {
    private String time;
    private int index;
    private int timeRemainNo;

    public String getTime() {
        return time;
    }

    public int getIndex() {
        return index;
    }

    public int getTimeRemainNo() {
        return timeRemainNo;
    }
}
