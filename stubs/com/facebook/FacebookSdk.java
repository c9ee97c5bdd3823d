package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK's set-up: keeps the application id.
 */
public class FacebookSdk {

	private static String applicationId;

	public static void sdkInitialize(Context context) {
		// Reads no id from the manifest, unlike Facebook's sdkInitialize.
		Log.i("FacebookSdk", "sdkInitialize " + context.getPackageName());
	}

	public static void setApplicationId(String id) {
		applicationId = id;
	}

	public static String getApplicationId() {
		return applicationId;
	}
}
