/*
 * A process-wide singleton loader. loadImage first checks the memory cache and on a hit calls back
 * at once; on a miss it reports the start, downloads and decodes on one of three pool threads,
 * then on the main thread caches the bitmap and delivers it if the callback still accepts that
 * URL. A failed download delivers nothing. The LruCache counts entries, so it holds up to 40
 * bitmaps.
 */
package com.zenbetra.Common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.zenbetra.dapp.net.ImageLoadCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Loads images over HTTP on background threads, keeps the recent ones in memory, delivers on the main thread. */
public class ImageLoader {
	private static ImageLoader sInstance;
	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(40);
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

	/**
	 * The context argument is not used; synchronized so concurrent first calls create one
	 * instance.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		if (sInstance == null)
			sInstance = new ImageLoader();
		return sInstance;
	}

	/** width/height > 0 scale the image to that size, -1 keeps it; the int before them (0 at the caller) is not used. */
	public void loadImage(final ImageLoadCallback callback, ImageRequest request, int unused, final int width, final int height) {
		final String url = request.url;
		// Empty URL or invalid callback: returns with no callback at all.
		if (TextUtils.isEmpty(url) || !callback.isValid())
			return;
		Bitmap cached = mCache.get(url);
		if (cached != null) {
			// A hit is delivered on the calling thread, with no started call and no confirmIsValid
			// check.
			callback.imageDownloaded(cached, url);
			return;
		}
		callback.imageDownloadStarted(url);
		final Handler main = new Handler(Looper.getMainLooper());
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread; the result goes back to the main thread through the
				// handler.
				final Bitmap bitmap = download(url, width, height);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null)
							return;
						// Cached even when the callback no longer wants it, so a later request for
						// the URL is a hit.
						mCache.put(url, bitmap);
						if (callback.isValid() && callback.confirmIsValid(url))
							callback.imageDownloaded(bitmap, url);
					}
				});
			}
		});
	}

	private static Bitmap download(String url, int width, int height) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 yields null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Reads until read returns -1 at end of stream.
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			in.close();
			// Bytes that are not a decodable image give null.
			Bitmap bitmap = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.size());
			// Scaled only when both sizes are positive; -1 keeps the decoded size.
			if (bitmap != null && width > 0 && height > 0)
				bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			// The finally block closes the stream and connection on early-return and exception
			// paths as well.
			if (in != null)
				try { in.close(); } catch (Exception ignored) { }
			if (conn != null)
				conn.disconnect();
		}
	}
}
