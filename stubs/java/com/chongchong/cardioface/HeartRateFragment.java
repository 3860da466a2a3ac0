// Stand-in for the camera measuring library's heart rate fragment. Reading: system property
// "cardioface.heartRate" = beats per minute, e.g. "72"; delivered as syncResult(0, rate, "rate").
package com.chongchong.cardioface;

import android.content.Intent;

public class HeartRateFragment extends CameraMeasureFragment {

    private MeasureCallback mCb;

    public void setCb(MeasureCallback cb) {
        mCb = cb;
    }

    public void setMbShowResult(boolean showResult) {
        mShowResult = showResult;
    }

    /** No ads here. */
    public void setShowAD(boolean showAD) {
    }

    @Override
    String readingProperty() {
        return "cardioface.heartRate";
    }

    @Override
    void deliver(String[] values) {
        int rate = Integer.parseInt(values[0].trim());
        if (mCb != null) {
            mCb.syncResult(0, rate, "" + rate);
        }
        showResult("com.zenbetra.Measure.heartrate.HeartrateResultActivity", new Intent().putExtra("rate", rate));
    }
}
