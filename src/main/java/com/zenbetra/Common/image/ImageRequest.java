package com.zenbetra.Common.image;

/** An image to load by URL. What the two flags choose cannot be seen from the one caller (false, true). */
public class ImageRequest {
	final String url;

	public ImageRequest(String url, boolean flag1, boolean flag2) {
		this.url = url;
	}
}
