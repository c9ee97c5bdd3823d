/*
 * Creates the request queue shared by the SDK's requests when the process starts, then calls
 * ParseConfig.parseXMl.
 */
package com.welrizo.tool;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.welrizo.firebase.ParseConfig;

/**
 * Holds the request queue that the SDK's requests share, and starts the remote host config.
 */
public class WelrizoApplication extends Application {

	public static RequestQueue sQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// sQueue stays null until this runs, so every sQueue.add depends on this Application
		// having been created first.
		sQueue = VolleySSLHelper.getInstance().createSSLRequestQueue(this);
		ParseConfig.parseXMl(this);
	}
}
