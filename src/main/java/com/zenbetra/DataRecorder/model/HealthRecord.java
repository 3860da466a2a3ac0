package com.zenbetra.DataRecorder.model;

import android.content.Context;

import com.zenbetra.BloodApp.BloodApp;

/**
 * One row of a HealthDataStore table. Height and weight values carry their unit ("170cm",
 * "67in", "65kg", "143lb"); extra ("type:mobile;") only travels to the server.
 */
public class HealthRecord {

    private String value;
    private String month;
    private String day;
    private String time;
    private String tick;
    private String userName;
    private String extra;

    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getMonth() { return month; }
    public void setMonth(String month) { this.month = month; }
    public String getDay() { return day; }
    public void setDay(String day) { this.day = day; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getTick() { return tick; }
    public void setTick(String tick) { this.tick = tick; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getExtra() { return extra; }
    public void setExtra(String extra) { this.extra = extra; }

    /**
     * The value as a number in the unit the user chose: "170cm" gives "66.9" in US units. A value
     * without a unit comes back as stored; an unfilled record gives "".
     */
    public String getValue_multilang(Context context) {
        if (value == null) {
            return "";
        }
        boolean us = BloodApp.getInstance().isUSUnit();
        String unit = value.length() > 2 ? value.substring(value.length() - 2) : "";
        float number;
        try {
            number = Float.parseFloat(value.substring(0, Math.max(0, value.length() - 2)));
        } catch (NumberFormatException e) {
            return value;
        }
        if ("cm".equals(unit)) {
            return us ? format(number / 2.54f) : format(number);
        } else if ("in".equals(unit)) {
            return us ? format(number) : format(number * 2.54f);
        } else if ("kg".equals(unit)) {
            return us ? format(number * 2.2046f) : format(number);
        } else if ("lb".equals(unit)) {
            return us ? format(number) : format(number / 2.2046f);
        }
        return value;
    }

    private static String format(float number) {
        return String.valueOf(Math.round(number * 10) / 10f);
    }

    /**
     * Unit appended to a stored value of this type: cm/in for stature, kg/lb for weight.
     */
    public static String getUnit(Context context, String type) {
        boolean us = BloodApp.getInstance().isUSUnit();
        if ("stature".equals(type)) {
            return us ? "in" : "cm";
        } else if ("weight".equals(type)) {
            return us ? "lb" : "kg";
        }
        return "";
    }

    public static int getHeightUnitForLocal(int cm) {
        return BloodApp.getInstance().isUSUnit() ? Math.round(cm / 2.54f) : cm;
    }

    public static int getWeightUnitForLocal(int kg) {
        return BloodApp.getInstance().isUSUnit() ? Math.round(kg * 2.2046f) : kg;
    }
}
