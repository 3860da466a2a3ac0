package com.zenbetra.dapp.net;

import android.content.Context;

import com.zenbetra.dapp.BuildConfig;

/**
 * The app's server settings: the vendor (build flavour) and the host of its web pages and uploads.
 */
public class AppConfig {
	public static String Vendor = BuildConfig.FLAVOR;

	private static AppConfig sInstance;

	public static synchronized AppConfig getInstance(Context context) {
		if (sInstance == null)
			sInstance = new AppConfig();
		return sInstance;
	}

	public String onlineHost() {
		return "http://www.service.example";
	}

	/** The path under onlineHost() where an uploaded image is served. */
	public static String getMediaImageUrl(String uploadedPath) {
		return "/api/upload/" + uploadedPath;
	}
}
