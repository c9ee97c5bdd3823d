/*
 * Shows short toasts; showParseError gives the fixed message used when a server reply can't be
 * parsed.
 */
package com.jalneza.service;

import android.content.Context;
import android.widget.Toast;

public class ToastEx {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showParseError(Context context) {
		show(context, "数据解析失败");
	}
}
