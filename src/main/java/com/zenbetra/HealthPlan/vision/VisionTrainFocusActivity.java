/*
 * Runs a timed exercise screen with a three-tick countdown followed by ninety one-second ticks.
 * During those ticks a ball view is repeatedly zoomed and rotated while an arc fills to a full
 * circle. onResume starts a self-reposting Runnable on timehandler and takes a full wake lock.
 * onPause and onDestroy call stopExe, which asks handlerStop to drop the pending Runnable, resets
 * the phase to countdown and releases the lock. On completion the tick records a done flag through
 * DataWriter and replaces the screen with VisionTrainResultActivity.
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
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.chongchong.cardioface.camera.views.ArcView;
import com.zenbetra.Common.BaseActivity.CCDoctorActivity40;
import com.zenbetra.G7Annotation.Annotation.ContentView;
import com.zenbetra.HealthPlan.vision.View.VisionTrainBackgroundTable;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

import java.util.Random;

@ContentView(id = R.layout.activity_vision_focus)
public class VisionTrainFocusActivity extends CCDoctorActivity40
{
    /**
     * Shown during the countdown and hidden once the exercise phase begins.
     */
    private View mGuide;
    private ArcView mClock;
    private TextView mTimeBack;
    private View mBall;
    private VisionTrainBackgroundTable mBkg;

    /**
     * Multiplies dp by the display density and adds 0.5 before the int cast, so positive results
     * round to nearest; e.g. 30dp at density 2.0 gives 60.5, stored as 60.
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Both sets are rebuilt on every updateAnimation call, and the show set's end listener starts
     * the hide set.
     */
    private AnimationSet mAnimationShow = null;
    private AnimationSet mAnimationHide = null;

    /**
     * False during the countdown and true during the exercise. mStateTime counts ticks within the
     * current phase and is reset at each phase switch and by stopExe.
     */
    private boolean mState = false;
    private int mStateTime = 0;

    private void startExe()
    {
        // The first tick fires one second later, and each tick reposts itself, so this single post
        // drives the whole exercise.
        timehandler.postDelayed(timeunnable, 1000);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen fully lit, ACQUIRE_CAUSES_WAKEUP turns it on when
        // acquired, and ON_AFTER_RELEASE keeps it on briefly after release. A new lock is made on
        // every resume and held until stopExe.
        mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "Locked");
        mWakeLock.acquire();

    }

    private void stopExe()
    {
        // The pending tick is removed when handlerStop handles this message, not at this call.
        Message msg = new Message();
        handlerStop.sendMessage(msg);
        // Resetting to the countdown phase means a resumed exercise starts over from the
        // beginning.
        mState = false;
        mStateTime = 0;

        // The field is null after an earlier release, so the stopExe from onDestroy that follows
        // onPause skips the release.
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
                    // Incremented before use, so the first tick of each phase sees 1.
                    mStateTime++;
                    if (!mState)
                    {
                        mGuide.setVisibility(View.VISIBLE);
                        // The countdown shows 2, 1, 0 on ticks 1, 2, 3, after the initial 3 set in
                        // onContinueCreate.
                        int back = 3 - mStateTime;
                        mTimeBack.setText("" + back);
                        // At tick 3 the screen switches to the exercise phase and restarts the
                        // count, so the arc grows from zero.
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
                        // The arc grows 4 degrees per tick: after 45 ticks it spans 180 degrees,
                        // and after 90 ticks a full 360.
                        mClock.setDegreeTo(-90 + 4 * mStateTime);
                        mClock.invalidate();

                        // Integer division makes this true from tick 90 onward (90 / 5 = 18),
                        // exactly when the arc reaches 360 degrees.
                        if (mStateTime / 5 >= 18)
                        {
                            // Stops further ticks; the return below also skips the repost at the
                            // end of run.
                            Message msg = new Message();
                            handlerStop.sendMessage(msg);
                            mState = false;

                            // The same key is sent as the type extra, which the result screen uses
                            // to look up the value it displays.
                            DataWriter.writeData(VisionTrainFocusActivity.this, "visionTrain7", "1");
                            finish();
                            Intent intent = new Intent(VisionTrainFocusActivity.this, VisionTrainResultActivity.class);
                            intent.putExtra("type", "visionTrain7");
                            intent.putExtra("train_name", getString(R.string.cc_train_vision_circle_focus));
                            startActivity(intent);
                            return;
                        }

                        // Starts a new zoom cycle on ticks 1, 6, 11 and so on. Each cycle is 2.5 s
                        // of show plus 2.5 s of hide, matching the 5-tick period.
                        if (mStateTime % 5 == 1)
                        {
                            updateAnimation();
                        }

                    }
                }
            }
            catch (Exception e)
            {
            }

            // Reached after every tick except completion, including ticks whose exception was
            // swallowed above, so the loop runs until handlerStop removes it.
            timehandler.postDelayed(this, 1000);

        }
    };

    /**
     * Its only job is to remove any tick still queued on timehandler.
     */
    final Handler handlerStop = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            timehandler.removeCallbacks(timeunnable);
        }
    };

    /**
     * One random r in 0..44 sets both the zoom factor 2.0 + r/10 (2.0 to 6.4) and a rotation of 90
     * * (r % 4) degrees (0, 90, 180 or 270); e.g. r = 23 gives 4.3x and 270 degrees.
     */
    private void updateAnimation()
    {
        mAnimationShow = new AnimationSet(true);
        // A new generator seeded with the current time is created on each call.
        Random random = new Random(System.currentTimeMillis());
        int r = random.nextInt(4 * 11 + 1);
        float radio = 2.0f + (float) r / 10f;
        float angle = 90 * (r % 4);

        // Scale and rotation both pivot on the ball's own centre (0.5, 0.5 relative to itself).
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, radio, 1.0f, radio, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(2500);
        scaleAnimation.setRepeatCount(0);

        RotateAnimation ra = new RotateAnimation(0, angle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        ra.setDuration(2500);
        ra.setRepeatCount(0);

        mAnimationShow.addAnimation(scaleAnimation);
        mAnimationShow.addAnimation(ra);

        mAnimationHide = new AnimationSet(true);
        // Plays the show set in reverse over the next 2.5 s, returning the ball to its original
        // size and angle.
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(radio, 1.0f, radio, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation2.setDuration(2500);
        scaleAnimation2.setRepeatCount(0);

        RotateAnimation ra2 = new RotateAnimation(angle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ra2.setDuration(2500);
        ra2.setRepeatCount(0);

        mAnimationHide.addAnimation(scaleAnimation2);
        mAnimationHide.addAnimation(ra2);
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

                // Chains hide after show, so one call plays the full out-and-back cycle.
                mBall.startAnimation(mAnimationHide);
            }
        });
        mBall.startAnimation(mAnimationShow);

    }

    @Override
    protected void onContinueCreate(Bundle savedInstanceState)
    {
        super.onContinueCreate(savedInstanceState);
        mBkg = (VisionTrainBackgroundTable) findViewById(R.id.cc_bkg);
        mBall = findViewById(R.id.cc_ball);
        mClock = (ArcView) findViewById(R.id.arcview_vision);
        mTimeBack = (TextView) findViewById(R.id.cc_time_dao);
        mGuide = findViewById(R.id.cc_guide);
        mBkg.setShowCenter(false);

        // The arc starts empty, with both ends at -90 degrees.
        mClock.setDegreeFrom(-90);
        mClock.setDegreeTo(-90);
        mState = false;
        mStateTime = 0;
        // This is the countdown text before the first tick, which replaces it with 2.
        mTimeBack.setText("3");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // After onPause has already run, this finds the lock null and only re-sends the stop
        // message.
        stopExe();

    }

    @Override
    public void onPause()
    {
        super.onPause();
        stopExe();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with stopExe in onPause; it restarts the timer and reacquires a wake lock each
        // time the screen returns.
        startExe();
    }
}
