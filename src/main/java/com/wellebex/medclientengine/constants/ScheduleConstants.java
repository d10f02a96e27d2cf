/*
 * Maps a schedule state code to its label: 1 bookable (可预约), 2 full (已满), 3 clinic stopped (停诊),
 * any other code empty text.
 */
package com.wellebex.medclientengine.constants;

public class ScheduleConstants {

    public static String getStateDesc(int state) {
        switch (state) {
            case 1:
                return "可预约";
            case 2:
                return "已满";
            case 3:
                return "停诊";
            default:
                return "";
        }
    }
}
