/*
 * Draws a line through points given as fractions of the padded content box and fills the area
 * between that line and the box's bottom edge, clipped on the right by an animation progress.
 * setDataList swaps in the points, redraw and setAnimationProgress invalidate the view, and onDraw
 * rebuilds both paths from the current list on each non-empty draw. start runs its own 0-to-1
 * animation, while the SyncAnimator method lets another driver set the progress directly.
 */
package com.zenbetra.Common.Widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.zenbetra.dapp.R;

import java.util.ArrayList;

/**
 * A line chart of points whose x and y run from 0 to 1 (left to right, bottom to top), with the area
 * under the line filled. While animated it is revealed from the left.
 */
public class CYLineChartView extends View implements AnimatorManager.SyncAnimator {

    /**
     * x and y are fractions of the content box; in a 200 by 100 box, (0.5, 0.25) lands 100 px
     * right of the left padding and 25 px above the bottom.
     */
    public static class DataPoint {
        public final float x;
        public final float y;

        public DataPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    private ArrayList<DataPoint> mDataList = new ArrayList<DataPoint>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 1 shows the whole chart, so a chart that is never animated is drawn in full.
     */
    private float mProgress = 1f;

    public CYLineChartView(Context context) {
        this(context, null);
    }

    public CYLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(getResources().getDimension(R.dimen.common_chart_line_width));
        mLinePaint.setColor(getResources().getColor(R.color.common_chart_line));
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(getResources().getColor(R.color.common_chart_fill));
    }

    public void setDataList(ArrayList<DataPoint> dataList) {
        // Null becomes an empty list so the isEmpty check in onDraw can run; a given list is kept
        // as is, not copied.
        mDataList = dataList == null ? new ArrayList<DataPoint>() : dataList;
    }

    public void redraw() {
        invalidate();
    }

    /** Reveals the chart from the left over one second. */
    public void start() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAnimationProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public void setAnimationProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDataList.isEmpty()) return;
        // The top is pushed down by the stroke width so the stroke of a point at y = 1 stays
        // inside the view.
        float left = getPaddingLeft(), top = getPaddingTop() + mLinePaint.getStrokeWidth();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingBottom() - top;
        float bottom = top + h;
        Path line = new Path();
        Path fill = new Path();
        // The fill starts on the bottom edge under the first point, runs along the points and
        // returns to the bottom under the last, outlining the area below the line.
        fill.moveTo(left + mDataList.get(0).x * w, bottom);
        float lastX = left;
        for (int i = 0; i < mDataList.size(); i++) {
            DataPoint p = mDataList.get(i);
            float x = left + p.x * w, y = bottom - p.y * h;
            if (i == 0) line.moveTo(x, y); else line.lineTo(x, y);
            fill.lineTo(x, y);
            lastX = x;
        }
        fill.lineTo(lastX, bottom);
        fill.close();
        canvas.save();
        // Right edge of the clip: left 10, w 200, progress 0.5 and stroke 4 give 114; the added
        // stroke width keeps the last point's stroke whole at progress 1.
        canvas.clipRect(0, 0, left + w * mProgress + mLinePaint.getStrokeWidth(), getHeight());
        // Fill first, so the line is painted over it.
        canvas.drawPath(fill, mFillPaint);
        canvas.drawPath(line, mLinePaint);
        canvas.restore();
    }
}
