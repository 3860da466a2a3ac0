/*
 * Draws light-grey concentric rings centred in the view, each a quarter of the smaller
 * half-dimension inside the last, plus a filled dot of radius 6 px while setShowCenter(true),
 * which is the default.
 */
package com.zenbetra.HealthPlan.vision.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Background of the focus drill: rings around the middle, with a centre mark when shown. */
public class VisionTrainBackgroundTable extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mShowCenter = true;

    public VisionTrainBackgroundTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(2);
    }

    public void setShowCenter(boolean showCenter) {
        mShowCenter = showCenter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // One paint serves both rings and dot, so the style is set again on every draw.
        mPaint.setStyle(Paint.Style.STROKE);
        // For a 400×300 view the step base is min(200, 150) = 150, giving rings of radius 150,
        // 112.5, 75 and 37.5; a zero width or height makes r start at 0 and draws no ring.
        for (float r = Math.min(cx, cy); r > 0; r -= Math.min(cx, cy) / 4) {
            canvas.drawCircle(cx, cy, r, mPaint);
        }
        if (mShowCenter) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, 6, mPaint);
        }
    }
}
