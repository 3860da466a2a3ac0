/*
 * Runs a timed exercise screen. After a countdown, a ball jumps to a random spot inside the
 * background view on each tick and plays a show-then-hide animation, while an arc fills in 60
 * steps to a full circle. onResume starts a self-reposting tick on timehandler and takes a full
 * wake lock. onPause and onDestroy call stopExe, which has handlerStop remove the pending tick,
 * resets mState and mStateTime and releases the lock. The first tick comes one second after start
 * and each later one two seconds after the previous. After the 60th exercise tick the screen
 * writes a done flag for visionTrain4 and opens VisionTrainResultActivity.
 */
package com.zenbetra.HealthPlan.vision;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chongchong.cardioface.camera.views.ArcView;
import com.zenbetra.Common.BaseActivity.CCDoctorActivity40;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

import java.util.Random;

@ContentView(id = R.layout.activity_vision_random_ball)
public class VisionTrainRandomBallActivity extends CCDoctorActivity40
{
    private ArcView mClock;
    private View mBall;
    private TextView mTimeBack;
    /**
     * Both are loaded from anim resources in onContinueCreate, and the show animation's end
     * listener starts the hide animation.
     */
    private Animation mAnimationShow;
    private Animation mAnimationHide;
    private View mBkg;
    private View mGuide;

    /**
     * Scales dp by display density and rounds by adding 0.5 before truncating; e.g. the 30dp
     * placement margin at density 3.0 gives 90px.
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Countdown phase while false and exercise phase while true. mStateTime counts ticks in the
     * current phase.
     */
    private boolean mState = false;
    private int mStateTime = 0;

    private void startExe()
    {
        // Only the first tick uses this one-second delay; the tick reposts itself every two
        // seconds.
        timehandler.postDelayed(timeunnable, 1000);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new full wake lock is made on each resume to keep the screen on until stopExe releases
        // it.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();

    }

    private void stopExe()
    {
        // The pending tick is removed only when handlerStop handles this message.
        Message msg = new Message();
        handlerStop.sendMessage(msg);
        // Resets to the countdown, so after a pause the exercise starts over.
        mState = false;
        mStateTime = 0;

        if (mWakeLock != null)
        {
            try
            {
                mWakeLock.release();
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
                        // Because later ticks are two seconds apart, the labels 2, 1 and 0 appear
                        // about 1 s, 3 s and 5 s after start.
                        int back = 3 - mStateTime;
                        mTimeBack.setText("" + back);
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
                        // 6 degrees per tick; tick 60 brings the arc to a full 360.
                        mClock.setDegreeTo(-90 + 6 * mStateTime);
                        mClock.invalidate();

                        // 60 exercise ticks two seconds apart give about two minutes of movement.
                        if (mStateTime >= 5 * 12)
                        {
                            Message msg = new Message();
                            handlerStop.sendMessage(msg);
                            mState = false;

                            DataWriter.writeData(VisionTrainRandomBallActivity.this, "visionTrain4", "1");
                            finish();
                            Intent intent = new Intent(VisionTrainRandomBallActivity.this,
                                    VisionTrainResultActivity.class);
                            intent.putExtra("type", "visionTrain4");
                            intent.putExtra("train_name", getString(R.string.cc_train_vision_random_move));
                            startActivity(intent);
                            return;
                        }

                        // A new generator seeded with the current time is created on each tick.
                        Random random = new Random(System.currentTimeMillis());
                        // Each margin is drawn from 0 up to one less than the background size
                        // minus 30dp. If the background is 30dp or smaller, or not yet laid out,
                        // nextInt throws, the catch swallows it and the ball stays put for that
                        // tick.
                        int px = random.nextInt(mBkg.getWidth() - dip2px(VisionTrainRandomBallActivity.this, 30));
                        int py = random.nextInt(mBkg.getHeight() - dip2px(VisionTrainRandomBallActivity.this, 30));


                        // The cast needs the ball's parent to be a RelativeLayout; the margins
                        // then place the ball's top-left corner.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBall.getLayoutParams();
                        layoutParams.leftMargin = px;
                        layoutParams.topMargin = py;
                        mBall.setLayoutParams(layoutParams);

                        // Replays the show animation at the new spot, and its listener then runs
                        // the hide animation.
                        mBall.startAnimation(mAnimationShow);
                    }
                }
            }
            catch (Exception e)
            {
            }

            // This two-second period also applies to countdown ticks after the first, and it is
            // reached after any swallowed exception too.
            timehandler.postDelayed(this, 2000);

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
        mBkg = findViewById(R.id.cc_bkg);
        mBall = findViewById(R.id.cc_ball);
        mClock = (ArcView) findViewById(R.id.arcview_vision);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mGuide = findViewById(R.id.cc_guide);

        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-90);

        mAnimationShow = AnimationUtils.loadAnimation(this, R.anim.anni_show);
        // mAnimationHide is assigned just below; the listener reads the field only when a show
        // animation ends.
        mAnimationShow.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation arg0)
            {
            }

            @Override
            public void onAnimationRepeat(Animation arg0)
            {
            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {

                // Runs the hide animation as soon as the show animation ends.
                mBall.startAnimation(mAnimationHide);
            }
        });

        mAnimationHide = AnimationUtils.loadAnimation(this, R.anim.anni_hide);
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
        // Stopping on pause resets progress, so returning restarts the countdown.
        stopExe();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        startExe();
    }
}
