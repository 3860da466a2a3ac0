// Stand-in for the camera measuring library's animated arc view: an ArcView whose startAnim()
// grows the arc from its start to its end angle.
package com.chongchong.cardioface.camera.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

public class ArcViewNew extends ArcView {

    public ArcViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }
}
