// Stand-in for the camera measuring library's breathing rate fragment. Reading: system property
// "cardioface.breathRate" = breaths per minute, e.g. "16"; delivered as syncResult(0, rate, "rate").
package com.chongchong.cardioface;

import android.content.Intent;

public class BreathRateCardioFragment extends CameraMeasureFragment {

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
        return "cardioface.breathRate";
    }

    @Override
    void deliver(String[] values) {
        int rate = Integer.parseInt(values[0].trim());
        if (mCb != null) {
            mCb.syncResult(0, rate, "" + rate);
        }
        showResult("com.zenbetra.Measure.breatheRate.BreathRateResultActivity", new Intent().putExtra("rate", rate));
    }
}
