/*
 * A ScrollView that tells one listener when its height decreases between size changes. Equal or
 * larger heights, and any change with no listener set, pass silently.
 */
package com.zenbetra.Common.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * OnResizeScrollView is a ScrollView that reports when its height shrinks.
 * 
 * @see android.widget.ScrollView
 */
public class OnResizeScrollView extends ScrollView {
	private SizeChangedListener mOnSizeChangedListener;

	public interface SizeChangedListener {
		void onHeightShrink();
	}

	public OnResizeScrollView(Context context) {
		super(context);
	}


	public OnResizeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	public OnResizeScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnSizeChangedListener(SizeChangedListener l) {
		mOnSizeChangedListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mOnSizeChangedListener != null) {
			// Only a decrease fires, so 1200 to 700 calls onHeightShrink and 700 to 1200 does not;
			// the first layout from 0 never fires.
			if (h < oldh) {
				mOnSizeChangedListener.onHeightShrink();
			}
		}
	}

}
