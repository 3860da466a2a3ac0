/*
 * Uploads one local image to onlineHost() plus "/api/upload.php" on a new thread for each call and
 * answers on the main thread. The JSON reply fails the upload when its "status" is not "success",
 * with "msg" as the exception message. Otherwise its "file" becomes the uploadedUrl of the single
 * UploadedImage.
 */
package com.zenbetra.dapp.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenbetra.banner.HttpAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/** Uploads a local image to the server (upload.php) on a background thread; answers on the main thread. */
public class ImageUploader {
	public interface UploadListener {
		/**
		 * images is null exactly when e is non-null; otherwise it holds one UploadedImage.
		 */
		void onUploadReturn(Collection<UploadedImage> images, Exception e);
	}

	public static class UploadedImage {
		/** The uploaded file's path on the server, see AppConfig.getMediaImageUrl. */
		public String uploadedUrl;
	}

	private final Context mContext;

	public ImageUploader(Context context) {
		// The application context is kept because the worker thread outlives the call and may
		// outlive the caller's Activity.
		mContext = context.getApplicationContext();
	}

	public void fastUploadImage(final String localPath, final UploadListener listener) {
		// Built on the main looper, so the answer reaches the main thread whichever thread calls.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final ArrayList<UploadedImage> images = new ArrayList<UploadedImage>();
				Exception error = null;
				try {
					JSONObject reply = new JSONObject(new HttpAdapter(mContext).uploadFile(localPath,
							AppConfig.getInstance(mContext).onlineHost() + "/api/upload.php", ""));
					if (!"success".equals(reply.optString("status")))
						throw new Exception(reply.optString("msg"));
					UploadedImage image = new UploadedImage();
					// A reply without "file" throws a JSONException here, which the catch below
					// turns into the error.
					image.uploadedUrl = reply.getString("file");
					images.add(image);
				} catch (Exception e) {
					error = e;
				}
				final Exception e = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.onUploadReturn(e == null ? images : null, e);
					}
				});
			}
		}.start();
	}
}
