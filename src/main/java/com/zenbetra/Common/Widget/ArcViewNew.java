/*
 * Draws a gray full-circle track and, on top of it, a round-capped arc between two angles. The
 * arc's sweep is scaled by the animation progress that AnimatorManager sets. Any setter change
 * calls invalidate, so the next onDraw uses the new angles or progress.
 */
package com.zenbetra.Common.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenbetra.dapp.R;

/** A ring with an arc drawn from one angle to another (degrees, 0 = 3 o'clock, clockwise; -90 = top). */
public class ArcViewNew extends View implements AnimatorManager.SyncAnimator {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mDegreeFrom = -90;
    private int mDegreeTo = -90;
    /**
     * Starts at 1, so a view that is never animated shows its full arc.
     */
    private float mProgress = 1f;

    public ArcViewNew(Context context) {
        this(context, null);
    }

    public ArcViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = getResources().getDimension(R.dimen.common_arc_stroke);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(getResources().getColor(R.color.common_chart_track));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(getResources().getColor(R.color.common_chart_line));
    }

    public void setDegreeFrom(int degree) {
        mDegreeFrom = degree;
        invalidate();
    }

    public void setDegreeTo(int degree) {
        mDegreeTo = degree;
        invalidate();
    }

    @Override
    public void setAnimationProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by half the stroke so that the stroke stays inside the padded area.
        float half = mTrackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * half;
        // Centers the square in the padded area. For example, a 200x100 view with no padding and a
        // 10 px stroke gives a 90 px square at left 55 and top 5.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mOval.set(left, top, left + size, top + size);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // The sweep grows with progress. For example, from -90 to 90 at progress 0.5 sweeps 90
        // degrees, from the top to 3 o'clock. A negative difference draws counter-clockwise.
        canvas.drawArc(mOval, mDegreeFrom, (mDegreeTo - mDegreeFrom) * mProgress, false, mArcPaint);
    }
}
