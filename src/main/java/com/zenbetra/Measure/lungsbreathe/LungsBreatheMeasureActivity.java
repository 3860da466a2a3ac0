/*
 * Measures one long exhalation. A tap records SECONDS of microphone loudness with
 * BreathRateSoundFragment.recordLoudness on a worker thread, and getBreathSeconds turns the levels
 * into the length of the longest loud stretch. onMeasured, posted back to the main thread, then
 * shows and stores that length or reports failure. Record permission is requested on creation, and
 * the screen closes if it is refused.
 */
package com.zenbetra.Measure.lungsbreathe;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.Common.BaseActivity.CCSupportNetworkActivity;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.G7Annotation.Annotation.ViewBinding;
import com.zenbetra.MainPage.PermissionUtils;
import com.zenbetra.Measure.breatheRate.BreathRateSoundFragment;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

/**
 * 肺呼吸: one long breath out against the microphone; its length in seconds (the longest loud
 * stretch of ten seconds' recording) is stored as "lungsBreath".
 */
@ContentView(id = R.layout.activity_lungs_breathe)
public class LungsBreatheMeasureActivity extends CCSupportNetworkActivity {
    private static final int SECONDS = 10;

    @ViewBinding(id = R.id.guide_info2)
    private TextView mInfo;
    @ViewBinding(id = R.id.buttonEnter)
    private View mStartBtn;

    /** Seconds of the longest stretch louder than the middle of the loudness range; 0 for silence. */
    static double getBreathSeconds(double[] levels) {
        double min = levels[0], max = levels[0];
        for (double l : levels) {
            min = Math.min(min, l);
            max = Math.max(max, l);
        }
        int longest = 0;
        int run = 0;
        for (double l : levels) {
            // A level at or below the midpoint resets the run, so only an unbroken stretch counts.
            run = max > min && l > (min + max) / 2 ? run + 1 : 0;
            longest = Math.max(longest, run);
        }
        return longest / 10.0;
    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState) {
        super.onContinueCreate(savedInstanceState);
        setTitle(getString(R.string.cc_data_lungsbreath));
        final Handler handler = new Handler(Looper.getMainLooper());
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStartBtn.setEnabled(false);
                mInfo.setText(R.string.cc_measure_sound_measuring);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This blocks for ten seconds and returns null when recording could not
                        // start or a read failed.
                        double[] levels = BreathRateSoundFragment.recordLoudness(SECONDS);
                        // Failure maps to 0, which onMeasured reports as a failed measurement.
                        final double seconds = levels == null ? 0 : getBreathSeconds(levels);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onMeasured(seconds);
                            }
                        });
                    }
                }).start();
            }
        });
        // 100 is the request code that onRequestPermissionsResult checks.
        PermissionUtils.requestPermission(this, new String[]{Manifest.permission.RECORD_AUDIO}, 100);
    }

    private void onMeasured(double seconds) {
        mStartBtn.setEnabled(true);
        // 0 also comes from ten seconds with no loud stretch.
        if (seconds <= 0) {
            mInfo.setText(R.string.cc_measure_failed);
            return;
        }
        mInfo.setText(seconds + " s");
        DataWriter.writeDataWithExtra(this, "lungsBreath", "" + seconds, "type:mobile;");
        Toast.makeText(this, getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which an interrupted request gives, also counts as refused.
        if (requestCode == 100 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "Permission is denied.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
