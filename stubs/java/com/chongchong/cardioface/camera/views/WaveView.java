// Stand-in for the camera measuring library's pulse wave view: draws the given wave values as a
// line scaled to the view.
package com.chongchong.cardioface.camera.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class WaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] mValues = new float[0];

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.rgb(0xF0, 0x60, 0x50));
    }

    public void updateVisualizer(ArrayList<String> wave) {
        mValues = new float[wave == null ? 0 : wave.size()];
        for (int i = 0; i < mValues.length; i++) {
            mValues[i] = Float.parseFloat(wave.get(i).trim());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mValues.length < 2) {
            return;
        }
        float min = mValues[0];
        float max = mValues[0];
        for (float v : mValues) {
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        float range = max > min ? max - min : 1f;
        float step = getWidth() / (float) (mValues.length - 1);
        for (int i = 1; i < mValues.length; i++) {
            canvas.drawLine((i - 1) * step, getHeight() * (1 - (mValues[i - 1] - min) / range),
                    i * step, getHeight() * (1 - (mValues[i] - min) / range), mPaint);
        }
    }
}
