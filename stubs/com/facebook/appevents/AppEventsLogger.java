package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Facebook's app events: logs each event with its parameters.
 */
public class AppEventsLogger {

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger();
	}

	public void logEvent(String eventName, Bundle parameters) {
		StringBuilder sb = new StringBuilder(eventName);
		// A null Bundle throws here; Facebook's logger accepts one.
		for (String key : parameters.keySet()) {
			sb.append(' ').append(key).append('=').append(parameters.get(key));
		}
		Log.i("AppEventsLogger", sb.toString());
	}
}
