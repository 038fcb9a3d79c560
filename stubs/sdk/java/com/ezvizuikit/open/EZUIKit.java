package com.ezvizuikit.open;

import android.app.Application;

/** Stand-in for the Ezviz UIKit entry point: keeps the debug flag, app key and access token. */
public class EZUIKit {
	static boolean debug;
	static String appKey;
	static String accessToken;

	public static void setDebug(boolean debug) { EZUIKit.debug = debug; }

	public static void initWithAppKey(Application application, String appKey) { EZUIKit.appKey = appKey; }

	public static void setAccessToken(String accessToken) { EZUIKit.accessToken = accessToken; }
}
