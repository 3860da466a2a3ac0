// Stand-in for the wristband SDK's alarm clock setting, sent with CommandManager.setAlertClock.
package com.weike.utils;

public class AlertModel {

    private int identifier;
    private int hour;
    private int minute;
    private boolean status;
    private boolean[] weekdaysOn = new boolean[7];

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setMondayWarnOn(boolean on) {
        weekdaysOn[0] = on;
    }

    public void setTuesdayWarnOn(boolean on) {
        weekdaysOn[1] = on;
    }

    public void setWednesdayWarnOn(boolean on) {
        weekdaysOn[2] = on;
    }

    public void setThursdayWarnOn(boolean on) {
        weekdaysOn[3] = on;
    }

    public void setFridayWarnOn(boolean on) {
        weekdaysOn[4] = on;
    }

    public void setSaturdayWarnOn(boolean on) {
        weekdaysOn[5] = on;
    }

    public void setSundayWarnOn(boolean on) {
        weekdaysOn[6] = on;
    }
}
