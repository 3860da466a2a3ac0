// Stand-in for the camera measuring library's arc view: draws an arc from one angle to another
// (degrees, 0 = three o'clock, clockwise).
package com.chongchong.cardioface.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    int mDegreeFrom;
    int mDegreeTo;
    float mProgress = 1f;

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.rgb(0xF0, 0x60, 0x50));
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
    protected void onDraw(Canvas canvas) {
        float inset = mPaint.getStrokeWidth() / 2;
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, mDegreeFrom, (mDegreeTo - mDegreeFrom) * mProgress, false, mPaint);
    }
}
