/*
 * Draws one ball of radius height/8 whose horizontal place follows mPos from 0 (left) to 1
 * (right). playWave animates mPos across the track over 1000 ms, alternating direction with each
 * call, and stopWave cancels the run.
 */
package com.zenbetra.HealthPlan.vision.View;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Track of the left-right drill: each playWave moves the ball across once, turning at each side. */
public class VisionTrainLeftRightTable extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mPos = 0f;
    private boolean mToRight = true;

    public VisionTrainLeftRightTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.rgb(0xF0, 0x60, 0x50));
    }

    public void playWave() {
        // Cancels any earlier run so two animators never write mPos at once.
        stopWave();
        mAnimator = mToRight ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
        // Flipped before starting, so successive calls go left to right, right to left, and so on.
        mToRight = !mToRight;
        mAnimator.setDuration(1000);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPos = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopWave() {
        if (mAnimator != null) {
            // The ball stays where it stopped, since mPos keeps its last value.
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 8f;
        // For width 500 and height 80, r = 10 and the centre moves from x = 10 at mPos 0 to x =
        // 490 at mPos 1, so the ball touches each edge.
        canvas.drawCircle(r + mPos * (getWidth() - 2 * r), getHeight() / 2f, r, mPaint);
    }
}
