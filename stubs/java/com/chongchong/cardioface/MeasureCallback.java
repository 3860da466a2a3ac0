// Stand-in for the camera measuring library's result callback: the measuring fragments call
// syncResult with the reading (the six-value form carries a full body reading, the three-value
// form a single value and its text).
package com.chongchong.cardioface;

public interface MeasureCallback {

    void syncResult(int v1, int v2, int v3, int v4, float v5, String s);

    void syncResult(int v1, int v2, String s);

    void addScore(int score);
}
