package com.zenbetra.dapp.net;

import android.graphics.Bitmap;

/** Receives an image that Common.image.ImageLoader loaded; called on the main thread. */
public interface ImageLoadCallback {
	void imageDownloadStarted(String url);

	/** False when the receiver no longer wants any image (the load is dropped). */
	boolean isValid();

	void imageDownloaded(Bitmap bitmap, String url);

	/** Asked once the image is there: false drops it (e.g. the receiver now shows another url). */
	boolean confirmIsValid(String url);
}
