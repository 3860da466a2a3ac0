/*
 * Shows an integer scaled by an animation progress, so a driver stepping progress from 0 to 1
 * makes the text count up; setNumber and setAnimationProgress both rebuild the text from the
 * stored number and progress.
 */
package com.zenbetra.Common.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows a number; while animated it counts up from 0 to it. */
public class CYNumberSwitcher extends TextView implements AnimatorManager.SyncAnimator {
    private int mNumber;
    /**
     * 1 shows the full number until something animates it.
     */
    private float mProgress = 1f;

    public CYNumberSwitcher(Context context) {
        super(context);
        setText("0");
    }

    public CYNumberSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("0");
    }

    public void setNumber(int number) {
        mNumber = number;
        // Rounded, not truncated: 57 at progress 0.5 gives round(28.5) = 29.
        setText(String.valueOf(Math.round(mNumber * mProgress)));
    }

    public int getNumber() {
        return mNumber;
    }

    @Override
    public void setAnimationProgress(float progress) {
        mProgress = progress;
        setText(String.valueOf(Math.round(mNumber * mProgress)));
    }
}
