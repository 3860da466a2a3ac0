/*
 * Lets the user drag a guide mask over an eye chart and reports where it was released. On start
 * the mask is placed at the right edge, 10 px from the border. From API 11 it starts at the top
 * and, after 100 ms, a ValueAnimator slides it down to the bottom over two seconds; older versions
 * place it directly at the bottom right. Dragging moves the mask by the finger's incremental
 * raw-coordinate delta, clamped to the root view's bounds. Lifting the finger passes the raw Y to
 * EyeTable.onGuideDropped. initView, called from onViewCreated, sets the fields that onStart
 * reads.
 */
package com.zenbetra.Measure.vision;

import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.dapp.R;

public class VisionTableFragment extends CCCheckFragment {
    private View mRootView;
    private EyeTable mEyeTable;
    public View mGuideGroup;


    @Override
    protected void initView(View v) {
        mRootView = v;
        mGuideGroup = findViewById(R.id.topMask);
        mEyeTable = (EyeTable)findViewById(R.id.vision_value_table);
        mGuideGroup.setOnTouchListener(mTouchListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null parent, so the root element's layout_ attributes are not applied;
        // views are looked up later in onViewCreated.
        return inflater.inflate(R.layout.fragment_vision_table_measure, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        FrameLayout.LayoutParams flp =
                (FrameLayout.LayoutParams) mGuideGroup.getLayoutParams();
        if(Build.VERSION.SDK_INT < 11) {
            // Worked example: a root of 1080×1920 and a mask of 200×150 give a leftMargin of 870
            // and a topMargin of 1760.
            flp.leftMargin = mRootView.getWidth() - mGuideGroup.getWidth() - 10;
            flp.topMargin = mRootView.getHeight() - mGuideGroup.getHeight() - 10;
            mGuideGroup.setLayoutParams(flp);
        }else {
            flp.leftMargin = mRootView.getWidth() - mGuideGroup.getWidth() - 10;
            flp.topMargin = 0;
            mGuideGroup.setLayoutParams(flp);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Build.VERSION.SDK_INT >= 11) {
                    // The animated value is the topMargin, running from 0 to the same bottom
                    // position that the older-API branch sets directly. leftMargin is recomputed
                    // on every frame to keep the mask on the right edge.
                    ValueAnimator animator = ValueAnimator.ofInt(0,
                            mRootView.getHeight() - mGuideGroup.getHeight() - 10);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Integer y = ((Integer) animation.getAnimatedValue());
                            FrameLayout.LayoutParams flp =
                                    (FrameLayout.LayoutParams) mGuideGroup.getLayoutParams();
                            flp.leftMargin = mRootView.getWidth() - mGuideGroup.getWidth() - 10;
                            flp.topMargin = y;
                            mGuideGroup.setLayoutParams(flp);
                        }
                    });
                    animator.setDuration(2 * 1000);
                    animator.start();
                }
            }
        }, 100);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        view.invalidate();
    }

    // Drags the guide mask inside the root view; on release the eye table gets the touch position.
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        // Last raw touch position in screen coordinates. It is refreshed after each move, so every
        // ACTION_MOVE applies only the delta since the previous event.
        int downX;
        int downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) event.getRawX();
                    int moveY = (int) event.getRawY();
                    int dX = moveX - downX;
                    int dY = moveY - downY;

                    int left = v.getLeft() + dX;
                    int top = v.getTop() + dY;
                    int right = v.getRight() + dX;
                    int bottom = v.getBottom() + dY;

                    // Clamping keeps the mask's width and height unchanged. Example: with a root
                    // width of 400, a mask of width 100 at left 250 dragged by +120 gets right
                    // 470. That is clamped to 400, giving left 300.
                    if (left < 0) {
                        left = 0;
                        right = left + v.getWidth();
                    }
                    if (right > mRootView.getWidth()) {
                        right = mRootView.getWidth();
                        left = right - v.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = top + v.getHeight();
                    }
                    if (bottom > mRootView.getHeight()) {
                        bottom = mRootView.getHeight();
                        top = bottom - v.getHeight();
                    }
                    // layout() repositions the view directly without changing its LayoutParams.
                    v.layout(left, top, right, bottom);
                    downX = (int) event.getRawX();
                    downY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Only the vertical release position is passed on; the horizontal position is
                    // not used.
                    mEyeTable.onGuideDropped((int) event.getRawY());
                    break;
            }
            // Returning true consumes every event, so the mask keeps receiving the move and up
            // events of the gesture.
            return true;
        }
    };
}
