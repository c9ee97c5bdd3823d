/*
 * Logs a request error, then shows a short toast whose text depends on whether any network is
 * connected.
 */
package com.welrizo.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class VolleyErrorHelper {

	/**
	 * Logs the error and tells the player whether the network or the server failed.
	 */
	public static void isNetworkConnectedandservice(Context context, String error) {
		Log.e("VolleyErrorHelper", error);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active; that counts as disconnected and
		// gives the second, network text.
		boolean connected = info != null && info.isConnected();
		Toast.makeText(context, connected ? "服务器连接失败" : "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
	}
}
