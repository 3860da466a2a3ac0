// Stand-in for the camera measuring library's blood pressure fragment. Reading: system property
// "cardioface.bloodPressure" = "high;low;heartRate", e.g. "120;80;72"; delivered as
// syncResult(high, low, hr, 0, 0, "") and then syncResult(0, 0, "high/low").
package com.chongchong.cardioface;

import android.content.Intent;

public class BloodPressureFragment extends CameraMeasureFragment {

    private MeasureResultCallback mCb;

    public void setCb(MeasureResultCallback cb) {
        mCb = cb;
    }

    public void setShowResult(boolean showResult) {
        mShowResult = showResult;
    }

    /** No ads here. */
    public void setShowAD(boolean showAD) {
    }

    @Override
    String readingProperty() {
        return "cardioface.bloodPressure";
    }

    @Override
    void deliver(String[] values) {
        int high = Integer.parseInt(values[0].trim());
        int low = Integer.parseInt(values[1].trim());
        int hr = Integer.parseInt(values[2].trim());
        if (mCb != null) {
            mCb.syncResult(high, low, hr, 0, 0f, "");
            mCb.syncResult(0, 0, high + "/" + low);
        }
        showResult("com.zenbetra.Measure.bloodpressure.BloodPressureResultActivity",
                new Intent().putExtra("high", high).putExtra("low", low).putExtra("average_hr", hr));
    }
}
