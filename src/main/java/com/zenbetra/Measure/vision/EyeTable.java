/*
 * Draws a fourteen-line eye chart, 4.0 to 5.3, with letter sizes computed in millimetres and
 * converted to pixels with the screen's vertical dpi. onMeasure, onDraw and onGuideDropped lay
 * rows out the same way, from the top and adding rowHeight for each line, so the row
 * onGuideDropped finds is the row that was drawn there. mSelected holds the marked line, -1 for
 * none, and is drawn as a tinted band.
 */
package com.zenbetra.Measure.vision;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Eye chart on the five-point scale, lines 4.0 to 5.3, sized to be read from 40 cm: each line's E is
 * 5 arc minutes high at its own distance, a tenth of a point being a factor of 10^0.1. A guide
 * dropped on a line marks it.
 */
public class EyeTable extends View {
    /**
     * Lines are stored as tenths of a point: 40 is 4.0 and 53 is 5.3.
     */
    static final int LINE_FIRST = 40;
    static final int LINE_LAST = 53;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int mSelected = -1;

    public EyeTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height in pixels of the E of a line (4.9 is 49) read from 40 cm. */
    static float letterSize(Context context, int line) {
        double mm = 400 * Math.tan(Math.toRadians(5 / 60.0)) * Math.pow(10, (50 - line) / 10.0);
        return (float) (mm * context.getResources().getDisplayMetrics().ydpi / 25.4);
    }

    static String lineName(int line) {
        // 49 gives "4.9".
        return line / 10 + "." + line % 10;
    }

    private float rowHeight(int line) {
        // Each row is the letter height plus 16 dp of padding.
        return letterSize(getContext(), line) + 16 * getResources().getDisplayMetrics().density;
    }

    public void onGuideDropped(int rawY) {
        int[] loc = new int[2];
        getLocationOnScreen(loc);
        float top = 0;
        mSelected = -1;
        for (int line = LINE_FIRST; line <= LINE_LAST; line++) {
            float bottom = top + rowHeight(line);
            // rawY is a screen coordinate, so subtracting the view's top on screen gives a
            // position within the view; a drop outside every row leaves mSelected at -1.
            if (rawY - loc[1] >= top && rawY - loc[1] < bottom) {
                mSelected = line;
            }
            top = bottom;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float height = 0;
        for (int line = LINE_FIRST; line <= LINE_LAST; line++) {
            height += rowHeight(line);
        }
        // The height is the sum of all rows, and the width is taken as offered whatever the spec
        // mode.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float top = 0;
        for (int line = LINE_FIRST; line <= LINE_LAST; line++) {
            float size = letterSize(getContext(), line);
            float bottom = top + rowHeight(line);
            if (line == mSelected) {
                mPaint.setColor(Color.rgb(0xFF, 0xE0, 0xD8));
                canvas.drawRect(0, top, getWidth(), bottom, mPaint);
            }
            mPaint.setColor(Color.GRAY);
            mPaint.setTextSize(12 * density);
            canvas.drawText(lineName(line), 4 * density, (top + bottom) / 2, mPaint);
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(size / 0.72f);
            // Seeding with the line number gives each line the same orientations on every redraw.
            Random random = new Random(line);
            int count = 1 + (line - LINE_FIRST) / 2;
            for (int i = 0; i < count; i++) {
                // The centres split the width into count + 1 equal gaps, shifted 16 dp to the
                // right.
                float cx = getWidth() * (i + 1f) / (count + 1) + 16 * density;
                float cy = (top + bottom) / 2;
                canvas.save();
                // Each E turns a random number of quarter turns about its centre; restore undoes
                // the turn before the next letter.
                canvas.rotate(90 * random.nextInt(4), cx, cy);
                canvas.drawText("E", cx - size / 2, cy + size / 2, mPaint);
                canvas.restore();
            }
            top = bottom;
        }
    }
}
