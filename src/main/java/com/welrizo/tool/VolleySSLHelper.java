/*
 * Builds Volley request queues that prefer a HurlStack using TLSSocketFactory, and keeps one
 * lazily made helper instance.
 */
package com.welrizo.tool;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * Makes Volley request queues whose HTTPS connections use TLSSocketFactory.
 */
public class VolleySSLHelper {

	private static VolleySSLHelper instance = null;

	public static synchronized VolleySSLHelper getInstance() {
		if (instance == null) {
			instance = new VolleySSLHelper();
		}
		return instance;
	}

	public RequestQueue createSSLRequestQueue(Context context) {
		// The catch also covers the factory's KeyManagementException and NoSuchAlgorithmException.
		// Each call starts a new queue with its own threads, so one queue per process is enough.
		try {
			// The null first argument means URLs are not rewritten; HurlStack applies the factory
			// to HTTPS connections only.
			return Volley.newRequestQueue(context, new HurlStack(null, new TLSSocketFactory()));
		} catch (Exception e) {
			// Without the TLS factory the platform's default HTTPS stack is used.
			Log.e("VolleySSLHelper", "TLSSocketFactory failed", e);
			return Volley.newRequestQueue(context);
		}
	}
}
