/*
 * Runs a rising-tone hearing test. The headset receiver, registered while the fragment is resumed,
 * and the first isWiredHeadsetOn check both send messages to mHandler, which stops any tone and
 * enables start only when headphones are in. Start plays 250 Hz and schedules mStep on the same
 * handler; mStep raises the tone by 250 Hz every 250 ms. The second tap or reaching 20000 Hz calls
 * finishTest, which stores the end value, reports both values to the optional callback and may
 * open the result screen.
 */
package com.zenbetra.Measure.listening;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

/**
 * Hearing range: with headphones in (HeadsetPlugReceiver), a tone rises from 250 Hz to 20000 Hz in
 * 250 Hz steps of a quarter second; the first tap marks where it is first heard (valueStart), the
 * second where it is heard no more (valueEnd; the top when never tapped). Stores "listen" =
 * valueEnd, which the result screen grades.
 */
public class ListenMeasureFragment extends CCCheckFragment {
    static final int FREQ_STEP = 250;
    static final int FREQ_MAX = 20000;
    static final int STEP_MS = 250;
    private static final int SAMPLE_RATE = 44100;

    private MeasureCallback mCb;
    private boolean mbShowResult = false;
    private TextView mGuide;
    private TextView mFreqText;
    private Button mStart;
    private Button mHeard;
    private AudioTrack mTrack;
    private final HeadsetPlugReceiver mReceiver = new HeadsetPlugReceiver();
    private int mFreq;
    private int mValueStart;

    /**
     * Only sent messages reach handleMessage; the mStep runnable posted to this handler runs
     * through the same queue without reaching it.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0: headphones plugged in, 1: unplugged
            stopTone();
            // Any message ends a running test without storing a result, so unplugging midway just
            // resets the screen.
            mStart.setEnabled(msg.what == 0);
            mGuide.setText(msg.what == 0 ? R.string.cc_listen_guide : R.string.cc_listen_headset);
        }
    };

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            // The test ends when a step fires after FREQ_MAX has played; from 250 in steps of 250
            // that is 80 tones, about 20 seconds.
            if (mFreq >= FREQ_MAX) {
                finishTest(FREQ_MAX);
                return;
            }
            mFreq += FREQ_STEP;
            playTone(mFreq);
            // Reposting itself keeps the loop running; stopTone removes the pending post.
            mHandler.postDelayed(this, STEP_MS);
        }
    };

    /** Plays a step's length of sine at freq. */
    private void playTone(int freq) {
        // The previous step's track is released before a new one is created, so at most one track
        // is held.
        releaseTrack();
        mFreqText.setText(freq + " Hz");
        // 44100 × 250 / 1000 = 11025 samples make exactly one step of sound; the AudioTrack buffer
        // is that many samples × 2 bytes.
        short[] samples = new short[SAMPLE_RATE * STEP_MS / 1000];
        for (int i = 0; i < samples.length; i++) {
            // The sine runs at half of full scale, and i / SAMPLE_RATE is the time in seconds; the
            // product is evaluated in double because 2 * Math.PI comes first.
            samples[i] = (short) (Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE) * Short.MAX_VALUE * 0.5);
        }
        mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, samples.length * 2, AudioTrack.MODE_STREAM);
        mTrack.play();
        mTrack.write(samples, 0, samples.length);
    }

    private void releaseTrack() {
        if (mTrack != null) {
            mTrack.release();
            mTrack = null;
        }
    }

    /**
     * Every way a test ends (finishing, a headset message, pause) goes through here: it cancels
     * the pending step, frees the track, disables the heard button and shows start again.
     */
    private void stopTone() {
        mHandler.removeCallbacks(mStep);
        releaseTrack();
        mHeard.setEnabled(false);
        mStart.setVisibility(View.VISIBLE);
    }

    private void finishTest(int valueEnd) {
        stopTone();
        // Only valueEnd is stored, under "listen"; valueStart goes only to the callback and the
        // result screen.
        DataWriter.writeDataWithExtra(getActivity(), "listen", "" + valueEnd, "type:mobile;");
        Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
        if (mCb != null) {
            // If the user never tapped, valueStart is still 0 here.
            mCb.syncResult(mValueStart, valueEnd, DataWriter.getCurrentDate());
        }
        if (mbShowResult) {
            startActivity(new Intent(getActivity(), ListenMeasureResultActivity.class)
                    .putExtra("valueStart", mValueStart).putExtra("valueEnd", valueEnd));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_listen_measure, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGuide = (TextView) view.findViewById(R.id.listen_guide);
        mFreqText = (TextView) view.findViewById(R.id.listen_freq);
        mStart = (Button) view.findViewById(R.id.listen_start);
        mHeard = (Button) view.findViewById(R.id.listen_heard);
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mStart.setVisibility(View.GONE);
                mHeard.setEnabled(true);
                mHeard.setText(R.string.cc_listen_btn_hear);
                // 0 means not yet heard; any tapped frequency is at least 250, so the two cannot
                // be confused.
                mValueStart = 0;
                mFreq = FREQ_STEP;
                playTone(mFreq);
                mHandler.postDelayed(mStep, STEP_MS);
            }
        });
        mHeard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap records the current frequency as the start and the second ends the
                // test at the current frequency; taps at 1000 Hz and 15000 Hz give valueStart 1000
                // and valueEnd 15000.
                if (mValueStart == 0) {
                    mValueStart = mFreq;
                    mHeard.setText(R.string.cc_listen_btn_gone);
                } else {
                    finishTest(mFreq);
                }
            }
        });
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Sets the start button and guide from the current headset state before any broadcast
        // arrives.
        mHandler.sendEmptyMessage(am.isWiredHeadsetOn() ? 0 : 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is given the handler before it is registered, so its messages reach this
        // fragment.
        mReceiver.setSendHandler(mHandler);
        getActivity().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The receiver is unregistered here to match the register in onResume; stopTone also ends
        // any test in progress, so leaving the screen discards it.
        getActivity().unregisterReceiver(mReceiver);
        stopTone();
    }

    public void setCb(MeasureCallback cb) {
        mCb = cb;
    }

    public void setMbShowResult(boolean mbShowResult) {
        this.mbShowResult = mbShowResult;
    }
}
