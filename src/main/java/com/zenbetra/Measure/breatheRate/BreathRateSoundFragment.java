/*
 * Measures breathing rate from the microphone. startMeasure records SECONDS of loudness on a
 * worker thread with recordLoudness, and countBreaths turns the tenth-second levels into a count.
 * onMeasured then runs back on the main thread; it shows and stores the rate and, when
 * mbShowResult is set, opens the result screen with the rate as extra "rate". recordLoudness is
 * static and is also used by the lungs breath screen. The start button stays disabled from the
 * click until onMeasured re-enables it.
 */
package com.zenbetra.Measure.breatheRate;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

/**
 * 声音测呼吸率: half a minute of breathing near the microphone. A breath is a rise of the loudness
 * into the upper part of its range after a fall into the lower part; the rate is stored and, when
 * the result display is on, shown on BreathRateResultActivity.
 */
public class BreathRateSoundFragment extends CCCheckFragment {
    /**
     * 8000 samples a second make a tenth-second window of 800 samples.
     */
    private static final int SAMPLE_RATE = 8000;
    private static final int SECONDS = 30;

    private boolean mbShowResult = true;
    private TextView mInfo;
    private View mStartBtn;

    public void setMbShowResult(boolean showResult) {
        mbShowResult = showResult;
    }

    /** The loudness of each tenth of a second recorded from the microphone, or null if it cannot record. */
    public static double[] recordLoudness(int seconds) {
        // window*2 is one window in bytes for 16-bit samples (1600); the buffer passed below is
        // that or the device minimum, whichever is larger.
        int window = SAMPLE_RATE / 10;
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(window * 2, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
            record.startRecording();
        } catch (RuntimeException e) {
            if (record != null) {
                record.release();
            }
            return null;
        }
        // 30 seconds give 300 levels.
        double[] levels = new double[seconds * 10];
        short[] buffer = new short[window];
        try {
            for (int i = 0; i < levels.length; i++) {
                // read may return fewer samples than asked for, so the loop fills the window piece
                // by piece from offset n. A zero or negative return abandons the whole recording
                // with null, and the finally block still stops and releases the recorder.
                for (int n = 0; n < window; ) {
                    int read = record.read(buffer, n, window - n);
                    if (read <= 0) {
                        return null;
                    }
                    n += read;
                }
                double sum = 0;
                for (short s : buffer) {
                    // s * s is computed as an int; the largest value, 32768 squared, still fits,
                    // and the sum is kept as a double.
                    sum += s * s;
                }
                // The level is the root mean square of the window; for example, 800 samples all of
                // magnitude 100 give 100.
                levels[i] = Math.sqrt(sum / window);
            }
        } finally {
            record.stop();
            record.release();
        }
        return levels;
    }

    /**
     * Counts breaths with hysteresis over the range of the levels. A breath starts when the level
     * climbs above 60% of the way from min to max while not loud, and another can start only after
     * the level drops below 30%. With min 0 and max 100, the levels 10, 70, 50, 80, 20, 65 count
     * 2, because 50 and 80 never fall below 30. A flat recording never passes the upper mark and
     * gives 0. The array must not be empty.
     */
    static int countBreaths(double[] levels) {
        double min = levels[0], max = levels[0];
        for (double l : levels) {
            min = Math.min(min, l);
            max = Math.max(max, l);
        }
        int count = 0;
        boolean loud = false;
        for (double l : levels) {
            if (!loud && l > min + (max - min) * 0.6) {
                count++;
                loud = true;
            } else if (loud && l < min + (max - min) * 0.3) {
                loud = false;
            }
        }
        return count;
    }

    private void startMeasure() {
        mStartBtn.setEnabled(false);
        mInfo.setText(R.string.cc_measure_sound_measuring);
        // Recording blocks for SECONDS, so it runs on a new thread, and the result is posted to a
        // handler on the main looper because onMeasured touches views.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                double[] levels = recordLoudness(SECONDS);
                // Breaths in 30 seconds are scaled to a minute in integer arithmetic: 9 × 60 / 30
                // = 18. A failed recording becomes 0, which onMeasured reports as a failure.
                final int rate = levels == null ? 0 : countBreaths(levels) * 60 / SECONDS;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMeasured(rate);
                    }
                });
            }
        }).start();
    }

    private void onMeasured(int rate) {
        // The result can arrive after the fragment has left its activity; in that case nothing is
        // shown or stored.
        if (getActivity() == null) {
            return;
        }
        mStartBtn.setEnabled(true);
        // Zero covers both a failed recording and a recording in which no breath was counted.
        if (rate <= 0) {
            mInfo.setText(R.string.cc_measure_failed);
            return;
        }
        mInfo.setText(rate + " " + getString(R.string.cc_measure_breathrate_name));
        // The rate is stored under "breathRate" with the same "type:mobile;" extra as the other
        // phone measurements.
        DataWriter.writeDataWithExtra(getActivity(), "breathRate", "" + rate, "type:mobile;");
        Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
        if (mbShowResult) {
            Intent i = new Intent(getActivity(), BreathRateResultActivity.class);
            i.putExtra("rate", rate);
            startActivity(i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_breathrate_sound, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInfo = (TextView) view.findViewById(R.id.guide_info2);
        mStartBtn = view.findViewById(R.id.buttonEnter);
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMeasure();
            }
        });
    }
}
