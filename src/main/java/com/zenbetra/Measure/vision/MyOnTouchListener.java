package com.zenbetra.Measure.vision;

import android.view.MotionEvent;

/** Sees every touch event of the vision screens before they are dispatched (see dispatchTouchEvent there). */
public interface MyOnTouchListener {
    boolean onTouch(MotionEvent ev);
}
