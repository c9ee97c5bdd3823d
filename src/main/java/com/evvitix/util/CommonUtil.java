/*
 * Reads device identifiers and the screen size as strings, each from its own system service or
 * settings lookup, with no state shared between the methods.
 */
package com.evvitix.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * Device values for LuaHelper's device table.
 */
public class CommonUtil {

	/**
	 * The device id, or "" when READ_PHONE_STATE is not granted or there is none.
	 */
	public static String getIMEI(Context context) {
		// Context.checkSelfPermission exists only from API 23, and the permission is checked
		// before the TelephonyManager is touched.
		if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// getDeviceId can return null, for example on a device with no telephony, and that case is
		// turned into "" like the missing permission.
		return imei == null ? "" : imei;
	}

	public static String getDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getMacID(Context context) {
		// WifiManager is taken from the application context so the Activity passed in is not held
		// by the service.
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifi.getConnectionInfo().getMacAddress();
	}

	/**
	 * "widthxheight" in pixels.
	 */
	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// widthPixels and heightPixels follow the current orientation, so the same phone gives
		// "1080x1920" upright and "1920x1080" in landscape.
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
