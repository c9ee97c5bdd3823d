package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer tracking SDK: logs each call with what it is given.
 */
public class AppsFlyerLib {

	static final String TAG = "AppsFlyerLib";
	private static final AppsFlyerLib instance = new AppsFlyerLib();
	private String customerUserId;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void startTracking(Application application, String devKey) {
		Log.i(TAG, "startTracking " + application.getPackageName() + " devKey=" + devKey);
	}

	public void setCustomerUserId(String id) {
		customerUserId = id;
		Log.i(TAG, "setCustomerUserId " + id);
	}

	public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
		// Only logs; the AppsFlyer SDK sends events to its servers.
		Log.i(TAG, "trackEvent " + eventName + " " + eventValues + " user=" + customerUserId);
	}
}
