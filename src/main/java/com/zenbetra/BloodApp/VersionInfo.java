/*
 * Formats the app and API version numbers into display strings. The app and API triples are
 * separate constants that currently hold equal values, and both full forms share BUILD_NUMBER.
 */
package com.zenbetra.BloodApp;

import com.zenbetra.dapp.net.AppConfig;

public class VersionInfo {
    public static final String APPID = "BodyCheckPal";

    private static final int APP_MAJOR_VERSION = 3;
	private static final int APP_MINOR_VERSION = 9;
	private static final int APP_MINI_VERSION = 5;

	public static final int API_MAJOR_VERSION = 3;
    public static final int API_MINOR_VERSION = 9;
    public static final int API_MINI_VERSION = 5;

	public static final int BUILD_NUMBER = 190219;

	public static String getAppVersion() {
		// With the values here, this yields Build 3.9.5.190219.
		return String.format("Build %d.%d.%d.%d", APP_MAJOR_VERSION, APP_MINOR_VERSION, APP_MINI_VERSION, BUILD_NUMBER);
	}

	public static String getVendoredAppVersion() {
		// Works the same as getAppVersion, with a space and AppConfig.Vendor appended.
		return String.format("Build %d.%d.%d.%d %s", APP_MAJOR_VERSION, APP_MINOR_VERSION, APP_MINI_VERSION, BUILD_NUMBER, AppConfig.Vendor);
	}
	
	public static String getApiVersion() {
		return String.format("Build %d.%d.%d.%d", API_MAJOR_VERSION, API_MINOR_VERSION, API_MINI_VERSION, BUILD_NUMBER);
	}

    /**
     * The short forms drop both the Build prefix and BUILD_NUMBER, giving 3.9.5.
     */
    public static String getShortApiVersion() {
        return String.format("%d.%d.%d", API_MAJOR_VERSION, API_MINOR_VERSION, API_MINI_VERSION);
    }

    public static String getShortAppVersion() {
        return String.format("%d.%d.%d", APP_MAJOR_VERSION, APP_MINOR_VERSION, APP_MINI_VERSION);
    }
}
