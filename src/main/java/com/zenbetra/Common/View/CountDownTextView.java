/*
 * A TextView that counts down on the main thread. startCountDown sets the remaining count and
 * posts mTick one interval unit later. Each tick decrements the count and either shows the new
 * value and reposts itself or finishes. mCounting is shared by the tick, the click wrapper and
 * onDetachedFromWindow: clicks are dropped while counting unless countdown clicks are allowed.
 * Detaching from the window stops the count unless setCloseKeepCountDown(true) was called.
 * Configure the text and listeners before calling startCountDown.
 */
package com.zenbetra.Common.View;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

/**
 * A text button with a countdown ("send code" buttons): startCountDown shows prefix + remaining + suffix
 * once per interval unit, then the normal text again. Setters return this for chaining.
 */
public class CountDownTextView extends TextView {

    public interface OnCountDownStartListener {
        void onStart();
    }

    public interface OnCountDownTickListener {
        void onTick(long untilFinished);
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    /**
     * The handler is bound to the main looper, so ticks and text updates always run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mNormalText = "";
    private String mPrefix = "", mSuffix = "";
    private boolean mCloseKeepCountDown, mCountDownClickable, mShowFormatTime;
    private TimeUnit mIntervalUnit = TimeUnit.SECONDS;
    private OnCountDownStartListener mStartListener;
    private OnCountDownTickListener mTickListener;
    private OnCountDownFinishListener mFinishListener;
    private long mRemaining;
    private boolean mCounting;

    /**
     * Shows values from the start count down to 1. For example, startCountDown(60) with SECONDS
     * shows 60 through 1, then the normal text after 60 seconds.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mRemaining--;
            if (mRemaining <= 0) {
                finishCountDown();
            } else {
                showRemaining();
                mHandler.postDelayed(this, mIntervalUnit.toMillis(1));
            }
        }
    };

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView setNormalText(String text) {
        mNormalText = text;
        // While counting, the new text is only stored and appears when the countdown ends.
        if (!mCounting) setText(text);
        return this;
    }

    public CountDownTextView setCountDownText(String prefix, String suffix) {
        mPrefix = prefix;
        mSuffix = suffix;
        return this;
    }

    /** Whether the countdown goes on when the view leaves the screen. */
    public CountDownTextView setCloseKeepCountDown(boolean keep) {
        mCloseKeepCountDown = keep;
        return this;
    }

    /** Whether the view can be clicked while counting. */
    public CountDownTextView setCountDownClickable(boolean clickable) {
        mCountDownClickable = clickable;
        return this;
    }

    /** Show the remaining time as h:mm:ss / mm:ss instead of a count of interval units. */
    public CountDownTextView setShowFormatTime(boolean format) {
        mShowFormatTime = format;
        return this;
    }

    public CountDownTextView setIntervalUnit(TimeUnit unit) {
        mIntervalUnit = unit;
        return this;
    }

    public CountDownTextView setOnCountDownStartListener(OnCountDownStartListener l) {
        mStartListener = l;
        return this;
    }

    public CountDownTextView setOnCountDownTickListener(OnCountDownTickListener l) {
        mTickListener = l;
        return this;
    }

    public CountDownTextView setOnCountDownFinishListener(OnCountDownFinishListener l) {
        mFinishListener = l;
        return this;
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(l == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wrapper reads mCounting at click time, so a listener set before the
                // countdown is still blocked during it.
                if (!mCounting || mCountDownClickable) l.onClick(v);
            }
        });
    }

    /** Counts down time interval units. */
    public void startCountDown(int time) {
        // Removing any pending tick first means a restart does not run two tick chains at double
        // speed.
        mHandler.removeCallbacks(mTick);
        mCounting = true;
        mRemaining = time;
        // When clicks are not allowed, the view is also disabled for the duration.
        if (!mCountDownClickable) setEnabled(false);
        if (mStartListener != null) mStartListener.onStart();
        showRemaining();
        mHandler.postDelayed(mTick, mIntervalUnit.toMillis(1));
    }

    private void showRemaining() {
        // The formatted form converts the count to seconds first. For example, 90 with MINUTES
        // gives 5400 s, shown as "1:30:00", and 75 with SECONDS gives "01:15".
        setText(mPrefix + (mShowFormatTime ? format(mIntervalUnit.toSeconds(mRemaining)) : String.valueOf(mRemaining)) + mSuffix);
        if (mTickListener != null) mTickListener.onTick(mRemaining);
    }

    private static String format(long seconds) {
        long h = seconds / 3600, m = seconds / 60 % 60, s = seconds % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    private void finishCountDown() {
        mHandler.removeCallbacks(mTick);
        mCounting = false;
        setEnabled(true);
        setText(mNormalText);
        if (mFinishListener != null) mFinishListener.onFinish();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resets to the normal, enabled state without calling the finish listener.
        if (mCounting && !mCloseKeepCountDown) {
            mHandler.removeCallbacks(mTick);
            mCounting = false;
            setEnabled(true);
            setText(mNormalText);
        }
    }
}
