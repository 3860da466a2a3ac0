package com.zenbetra.Common.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ObservableScrollView is a ScrollView that reports scroll changes to a listener.
 * 
 * @see android.widget.ScrollView
 */
public class ObservableScrollView extends ScrollView {

	private ScrollListener scrollViewListener = null;

	/**
	 * @see android.widget.ScrollView#ScrollView(android.content.Context)
	 */
	public ObservableScrollView(Context context) {
		super(context);
	}

	/**
	 * @see android.widget.ScrollView#ScrollView(android.content.Context,
	 *      android.util.AttributeSet, int)
	 */
	public ObservableScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * @see android.widget.ScrollView#ScrollView(android.content.Context,
	 *      android.util.AttributeSet)
	 */
	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * ScrollListener is notified of the scroll view's scroll changes.
	 */
	public interface ScrollListener {
		/**
		 * l and t are the new horizontal and vertical scroll offsets, and oldl and oldt are the
		 * previous ones, all in pixels.
		 */
		void onScrollChanged(ObservableScrollView v, int l, int t, int oldl,
				int oldt);
	}

	/**
	 * Set a callback to be invoked when scrollview scrolled
	 * 
	 * @param scrollViewListener
	 *            the scrollview listener to be notified
	 */
	public void setScrollViewListener(ScrollListener scrollViewListener) {
		// Holds one listener. A new call replaces the old one, and null stops notifications.
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// The superclass runs first, so the scroll change has already been handled when the
		// listener sees it.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
