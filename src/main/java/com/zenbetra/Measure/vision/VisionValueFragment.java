/*
 * Tests each eye in turn with a rotated E. startEye sets the first line, and showLetter picks a
 * random direction and sizes the letter for the current line. mTouchListener, registered with the
 * host activity, turns each finished swipe into an onAnswer call. onAnswer either steps to the
 * next line or records the eye; the first eye's line waits in mLeft until the second eye is done.
 * At that point both are stored, shown and passed on. mLine 0 marks a finished test: swipes are
 * ignored, and tapping the E starts again.
 */
package com.zenbetra.Measure.vision;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chongchong.cardioface.MeasureCallback;
import com.zenbetra.Common.BaseFragment.CCCheckFragment;
import com.zenbetra.dapp.R;
import com.zenbetra.dapp.database.DataWriter;

import java.util.Random;

/**
 * Acuity: the left eye, then the right, read the E lines of EyeTable from the largest; a swipe
 * (anywhere on the screen) in the direction the E opens to goes one line smaller, a wrong swipe ends
 * the eye at the last line read (3.9 when none). Stores "visionValue" = "left/right".
 */
public class VisionValueFragment extends CCCheckFragment {
    private MeasureCallback mCb;
    private boolean mbShowResult = true;
    private boolean mClickable = true;
    private TextView mGuide;
    private TextView mLetter;
    private final Random mRandom = new Random();
    /** Direction the E opens to: 0 right, 1 down, 2 left, 3 up. */
    int mDirection;
    private int mLine;
    /**
     * Line reached by the left eye; -1 while that eye is still being read.
     */
    private int mLeft = -1;
    private float mDownX, mDownY;

    private final MyOnTouchListener mTouchListener = new MyOnTouchListener() {
        @Override
        public boolean onTouch(MotionEvent ev) {
            // Records the down point; the swipe is judged on the up event from the change since
            // then.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
                mDownY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && mClickable && mLine > 0) {
                float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
                // Moves under 20 dp on both axes are treated as taps and ignored.
                if (Math.max(Math.abs(dx), Math.abs(dy)) > 20 * getResources().getDisplayMetrics().density) {
                    // The larger axis wins: dx 50, dy -10 gives right (0), and dx 5, dy -40 gives
                    // up (3), matching mDirection's codes.
                    int swipe = Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? 0 : 2) : (dy > 0 ? 1 : 3);
                    onAnswer(swipe == mDirection);
                }
            }
            return false;
        }
    };

    private void startEye(boolean left) {
        mGuide.setText(left ? R.string.cc_vision_value_left : R.string.cc_vision_value_right);
        mLine = EyeTable.LINE_FIRST;
        showLetter();
    }

    private void showLetter() {
        mDirection = mRandom.nextInt(4);
        mLetter.setTextSize(TypedValue.COMPLEX_UNIT_PX, EyeTable.letterSize(getActivity(), mLine) / 0.72f);
        // View rotation is clockwise, so 1 turns the right-opening E to open down, 2 to the left
        // and 3 up.
        mLetter.setRotation(90 * mDirection);
    }

    private void onAnswer(boolean right) {
        // A right answer below the last line moves on. A right answer on the last line, or any
        // wrong answer, ends the eye.
        if (right && mLine < EyeTable.LINE_LAST) {
            mLine++;
            showLetter();
            return;
        }
        // A right answer on the last line keeps that line; a wrong answer falls back one line.
        int value = right ? mLine : mLine - 1;
        if (mLeft < 0) {
            mLeft = value;
            startEye(false);
            return;
        }
        // 0 stops swipes from counting and lets a tap on the E restart.
        mLine = 0;
        String result = EyeTable.lineName(mLeft) + "/" + EyeTable.lineName(value);
        DataWriter.writeDataWithExtra(getActivity(), "visionValue", result, "type:mobile;");
        Toast.makeText(getActivity(), getResources().getString(R.string.cc_measure_check_data_had_store), Toast.LENGTH_SHORT).show();
        if (mbShowResult) {
            mGuide.setText(getString(R.string.cc_vision_value_result, EyeTable.lineName(mLeft), EyeTable.lineName(value)));
        }
        if (mCb != null) {
            mCb.syncResult(mLeft, value, DataWriter.getCurrentDate());
        }
        // Reset so the next run starts with the left eye again.
        mLeft = -1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_vision_value, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGuide = (TextView) view.findViewById(R.id.vision_value_guide);
        mLetter = (TextView) view.findViewById(R.id.vision_value_e);
        mLetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLine == 0) startEye(true);
            }
        });
        // The left eye starts at once; swipes count after registration below.
        startEye(true);
        if (getActivity() instanceof VisionMeasureActivity) {
            ((VisionMeasureActivity) getActivity()).registerMyOnTouchListener(mTouchListener);
        } else if (getActivity() instanceof VisionValueActivity) {
            ((VisionValueActivity) getActivity()).registerMyOnTouchListener(mTouchListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the same host type it registered with, so the activity stops calling
        // the fragment once its views are gone.
        if (getActivity() instanceof VisionMeasureActivity) {
            ((VisionMeasureActivity) getActivity()).unregisterMyOnTouchListener(mTouchListener);
        } else if (getActivity() instanceof VisionValueActivity) {
            ((VisionValueActivity) getActivity()).unregisterMyOnTouchListener(mTouchListener);
        }
    }

    public void setCb(MeasureCallback cb) {
        mCb = cb;
    }

    public void setMbShowResult(boolean mbShowResult) {
        this.mbShowResult = mbShowResult;
    }

    /** Swipes count only while clickable (its tab is the one shown). */
    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }
}
