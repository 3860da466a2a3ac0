package com.zenbetra.Common.Widget;

import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

/** Runs one animation over several views at once (arc, number, chart), each drawn at the same progress. */
public class AnimatorManager {

    /** A view that can show itself part-way through its animation (0 = start, 1 = final state). */
    public interface SyncAnimator {
        void setAnimationProgress(float progress);
    }

    private final List<SyncAnimator> mViews = new ArrayList<SyncAnimator>();
    private long mDuration = 1000;
    private long mAfterDuration = 0;
    private ValueAnimator mAnimator;

    public void addSyncAnimator(SyncAnimator view) {
        if (view != null && !mViews.contains(view)) mViews.add(view);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    /** The wait before the animation begins. */
    public void setAfterDuration(long afterDuration) {
        mAfterDuration = afterDuration;
    }

    public void start() {
        clear();
        for (SyncAnimator view : mViews) view.setAnimationProgress(0f);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        mAnimator.setStartDelay(mAfterDuration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (Float) animation.getAnimatedValue();
                for (SyncAnimator view : mViews) view.setAnimationProgress(p);
            }
        });
        mAnimator.start();
    }

    /** Stops a running animation; the views show their final state. */
    public void clear() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
            for (SyncAnimator view : mViews) view.setAnimationProgress(1f);
        }
    }
}
