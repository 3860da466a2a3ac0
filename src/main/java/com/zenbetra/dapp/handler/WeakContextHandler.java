/*
 * A Handler base class that holds its Context only through a weak reference, so a queued message
 * does not keep that Context reachable by itself.
 */
package com.zenbetra.dapp.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

public class WeakContextHandler extends Handler {
	/**
	 * May read as null once the Context has been collected, so subclasses must check get() before
	 * using it.
	 */
	protected WeakReference<Context> mContext;
	
	public WeakContextHandler(Context context) {
		mContext = new WeakReference<Context>(context);
	}
	
	public WeakContextHandler(Context context, Looper looper) {
		super(looper);
		mContext = new WeakReference<Context>(context);
	}
}
