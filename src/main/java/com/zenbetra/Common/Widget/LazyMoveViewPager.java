/*
 * Lets callers register a listener of its own nested interface type: setOnPageChangeListener wraps
 * it in a ViewPager.OnPageChangeListener that forwards each callback with its arguments unchanged.
 */
package com.zenbetra.Common.Widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager with its own page-change listener type. */
public class LazyMoveViewPager extends ViewPager {

    /**
     * Same three callbacks and arguments as ViewPager.OnPageChangeListener.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public LazyMoveViewPager(Context context) {
        super(context);
    }

    public LazyMoveViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An overload, not an override, since the parameter type differs; a
     * ViewPager.OnPageChangeListener passed here goes straight to the ViewPager method instead.
     */
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // Null clears the listener rather than being wrapped; each call replaces the wrapper set
        // before.
        super.setOnPageChangeListener(listener == null ? null : new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
