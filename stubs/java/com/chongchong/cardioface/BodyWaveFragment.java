// Stand-in for the camera measuring library's body reading fragment (blood pressure, heart rate,
// oxygen, vessel index and pulse wave in one go). Reading: system property "cardioface.bodyWave" =
// "high;low;heartRate;oxygen;k;wave values;heart-rate series" with the two lists comma separated,
// e.g. "120;80;72;98;0.45;0.1,0.8,0.3;70,72,75". Delivered as
// syncResult(high, low, hr, oxygen, k, "[wave]") and the series "[70, 72, 75]" to the EmoCallback.
package com.chongchong.cardioface;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

public class BodyWaveFragment extends CameraMeasureFragment {

    private MeasureCallback mCb;
    private EmoCallback mEmoCb;
    private boolean mEmokitMode;

    public void setCb(MeasureCallback cb) {
        mCb = cb;
    }

    public void setEmoCb(EmoCallback cb) {
        mEmoCb = cb;
    }

    public void setShowResult(boolean showResult) {
        mShowResult = showResult;
    }

    public void setEmokitMode(boolean emokitMode) {
        mEmokitMode = emokitMode;
    }

    /** No ads here. */
    public void setShowAD(boolean showAD) {
    }

    /** Calibration for the computed pressure; the stand-in computes nothing, so it is not used. */
    public void setFixStr(String fix) {
    }

    /** Whether the calibration is shown; the stand-in shows none. */
    public void setFixShow(boolean show) {
    }

    @Override
    String readingProperty() {
        return "cardioface.bodyWave";
    }

    @Override
    void deliver(String[] values) {
        int high = Integer.parseInt(values[0].trim());
        int low = Integer.parseInt(values[1].trim());
        int hr = Integer.parseInt(values[2].trim());
        int oxygen = Integer.parseInt(values[3].trim());
        float k = Float.parseFloat(values[4].trim());
        ArrayList<String> wave = new ArrayList<String>(Arrays.asList(values[5].trim().split(",")));
        ArrayList<Integer> series = new ArrayList<Integer>();
        for (String s : values[6].trim().split(",")) {
            series.add(Integer.parseInt(s.trim()));
        }
        if (mCb != null) {
            mCb.syncResult(high, low, hr, oxygen, k, wave.toString());
        }
        if (mEmoCb != null) {
            mEmoCb.syncResult(series.toString());
        }
        showResult("com.zenbetra.Measure.BodyWaveResultActivity", new Intent()
                .putExtra("high", high).putExtra("low", low).putExtra("hr", hr).putExtra("oxygen", oxygen)
                .putExtra("k", k).putStringArrayListExtra("wave", wave)
                .putIntegerArrayListExtra("emokit", series).putExtra("emokitMode", mEmokitMode));
    }
}
