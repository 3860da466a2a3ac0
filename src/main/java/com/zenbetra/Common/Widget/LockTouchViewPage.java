package com.zenbetra.Common.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager that does not page by swiping; pages change only through setCurrentItem (the tabs). */
public class LockTouchViewPage extends ViewPager {

    public LockTouchViewPage(Context context) {
        super(context);
    }

    public LockTouchViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
