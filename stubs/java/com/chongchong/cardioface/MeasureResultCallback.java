// Stand-in for the camera measuring library's blood pressure callback: BloodPressureFragment calls
// syncResult(sbp, dbp, hr, pi, cfv, roi) and then syncResult(category, badelfly, "high/low").
package com.chongchong.cardioface;

public interface MeasureResultCallback {

    void syncResult(int sbp, int dbp, int hr, int pi, float cfv, String roi);

    void syncResult(int category, int badelfly, String stringValue);

    void addScore(int score);
}
