/*
 * A ScrollView that reports vertical finger drags to an ExpandListener before scrolling. Each move
 * reports the change in raw screen Y since the previous move. If the listener consumes it, the
 * view does not scroll, and lifting the finger notifies the listener. A listener must be set
 * before touches arrive.
 */
package com.zenbetra.Measure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.zenbetra.DataRecorder.ExpandListener;

public class ExpandScrollView_Measure extends ScrollView {

    /**
     * Raw Y of the previous move, or -1 when no move has been seen since the gesture began or
     * ended.
     */
    private int mLastMotionY = -1;
    private ExpandListener mListener = null;

    public ExpandScrollView_Measure(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandScrollView_Measure(Context context) {
        super(context);
    }




    public void setExpandListener(ExpandListener listener)
    {
        mListener = listener;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int action = ev.getAction();
        int action_ = action & MotionEvent.ACTION_MASK;
        switch (action_)
        {
            case MotionEvent.ACTION_DOWN:
            {
                mLastMotionY = -1;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {

                // The first move of a gesture only records its position and consumes the event, so
                // no delta is ever measured from the down point.
                if (mLastMotionY < 0)
                {
                    mLastMotionY = (int) ev.getRawY();
                    return true;
                }
                else
                {
                    int y = (int) ev.getRawY();
                    // Positive when the finger moves down, e.g. going from 300 to 320 gives 20.
                    int delt = y - mLastMotionY;
                    mLastMotionY = y;

                    // the listener may consume the vertical drag
                    if (mListener.onMouseMove(delt))
                        return true;

                    break;
                }
            }
            case MotionEvent.ACTION_UP:
            {
                mLastMotionY = -1;
                mListener.onMouseUp();
                break;
            }
            // Cancel and outside events only reset tracking; unlike up, they do not call
            // onMouseUp.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            {
                mLastMotionY = -1;
                break;
            }
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }





}
