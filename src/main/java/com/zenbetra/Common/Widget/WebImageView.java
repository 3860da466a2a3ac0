package com.zenbetra.Common.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenbetra.Common.image.ImageLoader;
import com.zenbetra.Common.image.ImageRequest;
import com.zenbetra.dapp.net.ImageLoadCallback;

/** An ImageView that shows its default image until the image at its URL has loaded. */
public class WebImageView extends ImageView {
	private int mDefaultResourceId;
	private String mUrl;

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultResourceId(int resId) {
		mDefaultResourceId = resId;
	}

	public void setImageURL(final String url, Context context) {
		mUrl = url;
		if (mDefaultResourceId != 0)
			setImageResource(mDefaultResourceId);
		ImageLoader.getInstance(context).loadImage(new ImageLoadCallback() {
			@Override
			public void imageDownloadStarted(String u) {
			}

			@Override
			public boolean isValid() {
				return true;
			}

			@Override
			public void imageDownloaded(Bitmap bitmap, String u) {
				setImageBitmap(bitmap);
			}

			@Override
			public boolean confirmIsValid(String u) {
				// a row reused for another item shows that item's image only
				return u.equals(mUrl);
			}
		}, new ImageRequest(url, false, true), 0, -1, -1);
	}
}
