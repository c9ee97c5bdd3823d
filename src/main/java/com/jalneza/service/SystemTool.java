/*
 * Decides whether this app is in the foreground by scanning the running processes for one named
 * after the package.
 */
package com.jalneza.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemTool {

	/**
	 * Whether this app's process is in the foreground.
	 */
	public static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				// Only a process whose name equals the package name counts, so other processes of
				// the app are ignored. The first match decides the result.
				if (process.processName.equals(context.getPackageName())) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// Also reached when the process list is null or no process matches.
		return false;
	}
}
