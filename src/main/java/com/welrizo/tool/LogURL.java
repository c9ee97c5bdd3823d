/*
 * Formats an address and its parameters as one query string and writes it to the verbose log.
 */
package com.welrizo.tool;

import android.util.Log;

import java.util.Map;

public class LogURL {

	/**
	 * Logs the address with its parameters as one query string.
	 */
	public static void v(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		// "a.do?x=1" with {k=v} logs "a.do?x=1&k=v", and "a.do" logs "a.do?k=v". An empty map logs
		// the address alone. Values are not encoded, and their order follows the map.
		char sep = url.contains("?") ? '&' : '?';
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(sep).append(entry.getKey()).append('=').append(entry.getValue());
			sep = '&';
		}
		Log.v("URL", sb.toString());
	}
}
