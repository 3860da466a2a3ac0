/*
 * Runs a timed exercise screen: after a three-tick countdown, it ticks once per second for 72
 * seconds. Each tick fills an arc toward a full circle and tells the background view to play its
 * wave. startExe and stopExe, called from onResume and onPause/onDestroy, start and cancel the
 * self-reposting tick on timehandler and take and release a full wake lock. stopExe also resets
 * mState and mStateTime, so a pause restarts from the countdown. On completion the wave is
 * stopped, a done flag for visionTrain5 is written and the screen is replaced by
 * VisionTrainResultActivity.
 */
package com.zenbetra.HealthPlan.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import com.chongchong.cardioface.camera.views.ArcView;
import com.zenbetra.Common.BaseActivity.CCDoctorActivity40;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.HealthPlan.vision.View.VisionTrainLeftRightTable;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

@ContentView(id = R.layout.activity_vision_left_right_ball)
public class VisionTrainLeftRightBallActivity extends CCDoctorActivity40
{

    /**
     * Scales dp by the display density and rounds by adding 0.5 before the int cast; e.g. 10dp at
     * density 1.5 gives 15.5, stored as 15.
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private ArcView mClock;
    private VisionTrainLeftRightTable mBkg;
    private TextView mTimeBack;
    private View mGuide;

    /**
     * Countdown phase while false and exercise phase while true. mStateTime counts ticks within
     * the current phase.
     */
    private boolean mState = false;
    private int mStateTime = 0;

    private void startExe()
    {
        // The tick reposts itself every second, so this one post starts the whole sequence.
        timehandler.postDelayed(timeunnable, 1000);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new full wake lock is made and acquired on each resume to keep the screen on until
        // stopExe releases it.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();

    }

    private void stopExe()
    {
        // handlerStop removes the pending tick only when it handles this message.
        Message msg = new Message();
        handlerStop.sendMessage(msg);
        mState = false;
        mStateTime = 0;

        if (mWakeLock != null)
        {
            try
            {
                mWakeLock.release();
                // Nulling the field lets the onDestroy call that follows onPause skip the release.
                mWakeLock = null;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    private PowerManager.WakeLock mWakeLock = null;

    Handler timehandler = new Handler();
    Runnable timeunnable = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                {
                    mStateTime++;
                    if (!mState)
                    {
                        mGuide.setVisibility(View.VISIBLE);
                        // Shows 2, 1, 0 on ticks 1 to 3, replacing the initial 3.
                        int back = 3 - mStateTime;
                        mTimeBack.setText("" + back);
                        // On tick 3 the phases switch and counting restarts, so the arc starts
                        // empty.
                        if (mStateTime >= 3)
                        {
                            mState = true;
                            mStateTime = 0;
                        }
                    }
                    else
                    {
                        mGuide.setVisibility(View.INVISIBLE);
                        mClock.setDegreeFrom(-90);
                        // 5 degrees per tick; tick 72 reaches -90 + 360, a full circle.
                        mClock.setDegreeTo(-90 + 5 * mStateTime);
                        mClock.invalidate();

                        // Completion comes after 72 one-second ticks (12 * 6), exactly when the
                        // arc closes.
                        if (mStateTime >= 12 * 6)
                        {
                            Message msg = new Message();
                            handlerStop.sendMessage(msg);
                            mState = false;
                            // Stops the wave that playWave has driven on every exercise tick.
                            mBkg.stopWave();
                            DataWriter.writeData(VisionTrainLeftRightBallActivity.this, "visionTrain5", "1");

                            finish();
                            Intent intent = new Intent(VisionTrainLeftRightBallActivity.this,
                                    VisionTrainResultActivity.class);
                            intent.putExtra("type", "visionTrain5");
                            intent.putExtra("train_name", getString(R.string.cc_train_vision_left_right));
                            startActivity(intent);
                            // Skips the repost at the end of run, so no further tick is scheduled.
                            return;
                        }
                        else
                        {
                            // Called on every exercise tick from 1 to 71.
                            mBkg.playWave();
                        }

                    }
                }
            }
            catch (Exception e)
            {
            }

            // Reposted even after a swallowed exception, which keeps the loop alive until
            // handlerStop removes it.
            timehandler.postDelayed(this, 1000);

        }
    };

    final Handler handlerStop = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Drops any tick still queued on timehandler.
            timehandler.removeCallbacks(timeunnable);
        }
    };

    @Override
    protected void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);
        mBkg = (VisionTrainLeftRightTable) findViewById(R.id.cc_bkg);
        mClock = (ArcView) findViewById(R.id.arcview_vision);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mGuide = findViewById(R.id.cc_guide);

        // The arc starts empty with both ends at -90 degrees, and the countdown text starts at 3.
        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-90);
        mState = false;
        mStateTime = 0;
        mTimeBack.setText("3");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        stopExe();

    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stopping on pause also resets progress, so returning to the screen restarts the
        // countdown.
        stopExe();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        startExe();

    }

}
