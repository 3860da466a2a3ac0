// Stand-in for the camera measuring library's face reading (stress resistance) fragment. Reading:
// system property "cardioface.kangya" = the score, e.g. "78"; delivered as
// syncResult(score, 0, "score").
package com.chongchong.cardioface;

import android.content.Intent;

public class WidgetHeartrateFaceFragment extends CameraMeasureFragment {

    private MeasureCallback mCb;

    public void setCb(MeasureCallback cb) {
        mCb = cb;
    }

    public void setMbShowResult(boolean showResult) {
        mShowResult = showResult;
    }

    @Override
    String readingProperty() {
        return "cardioface.kangya";
    }

    @Override
    void deliver(String[] values) {
        int score = Integer.parseInt(values[0].trim());
        if (mCb != null) {
            mCb.syncResult(score, 0, "" + score);
        }
        showResult("com.zenbetra.Measure.xinli.XinliKangyaResultActivity", new Intent().putExtra("value", score));
    }
}
