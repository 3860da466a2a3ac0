/*
 * The abstract base for a share target, holding its display name, icon and context. Subclasses
 * implement share() and may override the two protected hooks, which are empty by default.
 * downloadImageAndShare loads a bitmap through ImageLoader and hands it to shareWithImageBitmap.
 * uploadImageAndShare uploads a local image through ImageUploader, builds a full online URL from
 * the result and hands it to shareWithImageUrl.
 */
package com.zenbetra.Common.Utility.SNSUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.zenbetra.Common.image.ImageLoader;
import com.zenbetra.Common.image.ImageRequest;
import com.zenbetra.dapp.net.AppConfig;
import com.zenbetra.dapp.net.ImageLoadCallback;
import com.zenbetra.dapp.net.ImageUploader;

import java.util.Collection;

/**
 * Base class of a share platform.
 */
public abstract class SharePlatform {
	private Drawable icon;
	private String name;
	private Context context;
	public SharePlatform(Context context){
		this.context=context;
	}
	public abstract void share();
	
	/**
	 * These hooks do nothing unless overridden, so the download and upload helpers have no effect
	 * without an override.
	 */
	protected void shareWithImageUrl(String imageUrl){};
	protected void shareWithImageBitmap(Bitmap bitmap){};
	
	public Drawable getIcon() {
		return icon;
	}
	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	
	protected void downloadImageAndShare(String imageUrl){
		ImageLoadCallback callback = new ImageLoadCallback() {
			
			
			@Override
			public void imageDownloadStarted(String URL) {
				
			}
			
			@Override
			public boolean isValid() {
				return true;
			}
			
			@Override
			public void imageDownloaded(Bitmap bitmap, String URL) {
				// Receives the loaded bitmap from the image loader callback and forwards it
				// unchanged.
				shareWithImageBitmap(bitmap);
			}
			
			@Override
			public boolean confirmIsValid(String URL) {
				return true;
			}
		};
		ImageRequest imageRequest = new ImageRequest(imageUrl, false, true);
		ImageLoader.getInstance(getContext()).loadImage(
				callback, imageRequest,
				0, -1, -1);
		
	}
	
	protected void uploadImageAndShare(String imageUrl){
		ImageUploader.UploadListener listener = new ImageUploader.UploadListener() {
			@Override
			public void onUploadReturn(
					Collection<ImageUploader.UploadedImage> uploadedImage,
					Exception exception) {
				// A null or empty result skips the hook entirely, so a failed upload shares
				// nothing, and the exception argument is ignored.
				if (uploadedImage != null && !uploadedImage.isEmpty()) {
					// Only the first uploaded image is used, even if the collection holds several.
					ImageUploader.UploadedImage image = uploadedImage.toArray(new ImageUploader.UploadedImage[] {})[0];

					// An empty uploaded URL passes the literal "error" to the hook; otherwise the
					// online host is joined with the media path.
					String imageEditor_imageURL =TextUtils.isEmpty(image.uploadedUrl)?
							"error":
							AppConfig.getInstance(context).onlineHost()
									+ AppConfig
											.getMediaImageUrl(image.uploadedUrl);
					shareWithImageUrl(imageEditor_imageURL);
				}
				
			}
		};
		ImageUploader imageUploader = new ImageUploader(context);
		imageUploader.fastUploadImage(imageUrl, listener);
		
	}
	protected Context getContext(){
		return context;
	}
}
