/*
 * Reads the app's own versionCode from the package manager.
 */
package com.welrizo.tool;

import android.content.Context;
import android.content.pm.PackageManager;

public class PhoneMSG {

	/**
	 * The app's versionCode, or 0 when the package can't be read.
	 */
	public static int getAppVersionCode(Context context) {
		try {
			// Flags 0 ask only for basic package info. The app's own package is normally present,
			// so the 0 fallback is rarely reached.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}
}
