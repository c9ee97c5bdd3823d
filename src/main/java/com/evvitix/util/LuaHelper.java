/*
 * Bridges a Cocos2d-x activity and its Lua scripts through static helpers, and init must run first
 * because almost every method uses the stored activity. Results are built as LuaTable literals and
 * queued onto the GL thread, where Cocos2dxLuaJavaBridge calls the Lua side. A call can use a
 * one-shot function handle that is then released, a retained handle, or a global function name.
 * Other helpers build expansion (.obb) file paths, snapshot device identifiers and read package
 * signing certificates.
 */
package com.evvitix.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;


public class LuaHelper {

	/**
	 * Set only by init; any method that uses it before init throws a NullPointerException.
	 */
	protected static Cocos2dxActivity appActivity;
	/**
	 * Version used in both .obb names, so "1" gives main.1.<package>.obb and
	 * patch.1.<package>.obb.
	 */
	protected static String EXPANSION_VERSION_CODE = "1";

	private static LuaTable deviceInfo;

	/**
	 * One-shot flag that log reads and clears; getSandglass sets it just before queuing its
	 * signature result.
	 */
	private static boolean noLog = false;

	/**
	 * Device identifiers are read once here and cached, so loadPhoneInfo returns this snapshot
	 * rather than fresh values.
	 */
	public static void init(Cocos2dxActivity activity) {
		appActivity = activity;

		deviceInfo = new LuaTable();
		deviceInfo.add("imei", CommonUtil.getIMEI(appActivity));
		deviceInfo.add("deviceId", CommonUtil.getDeviceID(appActivity));
		// pushToken holds the same device ID as deviceId.
		deviceInfo.add("pushToken", CommonUtil.getDeviceID(appActivity));
		deviceInfo.add("mac", CommonUtil.getMacID(appActivity));
		deviceInfo.add("resolution", CommonUtil.getResolution(appActivity));
		deviceInfo.add("os", "android");
		deviceInfo.add("osVersion", Build.VERSION.RELEASE);
		deviceInfo.add("model", Build.MODEL);
		
	}

	/**
	 * For example, main=false, version "1" and package com.x give "patch.1.com.x.obb".
	 */
	public static String getExpansionAPKFileName(boolean main, String version) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(main ? "main." : "patch.");
		strBuilder.append(version);
		strBuilder.append(".");
		strBuilder.append(appActivity.getPackageName());
		strBuilder.append(".obb");
		return strBuilder.toString();
	}

	public static String generateSaveFileName(String fileName) {
		return getSaveFilePath() + File.separator + fileName;
	}

	/**
	 * The external storage root plus EXP_PATH plus the package name, e.g.
	 * <root>/Android/obb/com.x.
	 */
	public static String getSaveFilePath() {
		String path = Environment.getExternalStorageDirectory().toString();
		return path + EXP_PATH + appActivity.getPackageName();
	}

	public static final String EXP_PATH = File.separator + "Android"
			+ File.separator + "obb" + File.separator;

	/**
	 * The work runs on the UI thread; if params is not valid JSON, only a stack trace is printed,
	 * Lua is never called back and the handle is not released.
	 */
	public static void getExpansionPath(final String params, final int funcId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// only validates that params is JSON
					new JSONObject(params);

					LuaTable table = new LuaTable();
				    table.add("versionCode",EXPANSION_VERSION_CODE);
					table.add("main",generateSaveFileName(getExpansionAPKFileName(true, EXPANSION_VERSION_CODE)));
					table.add("patch",generateSaveFileName(getExpansionAPKFileName(false, EXPANSION_VERSION_CODE)));
					callLuaFunctionWithString(table.toString(), funcId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Needs init to have run, or deviceInfo is null; the callback is still delivered on the GL
	 * thread.
	 */
	public static void loadPhoneInfo(final int functionId)
	{
		callLuaFunctionWithString(deviceInfo.toString(), functionId);
	}

	/**
	 * The handle is released right after the call, so Lua must not reuse functionId afterwards.
	 */
	public static void callLuaFunctionWithString(final String data,
			final int functionId) {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId,
						data);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
				log(data);
			}
		});
	}

	/**
	 * Unlike callLuaFunctionWithString, the handle is kept, so the same functionId can be called
	 * repeatedly.
	 */
	public static void callLuaRetainFunctionWithString(final String data,
			final int functionId) {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId,
						data);
				log(data);
			}
		});
	}

	/**
	 * The Lua function is looked up by global name, so no handle needs releasing.
	 */
	public static void callLuaGlobalFunctionWithString(final String data,
			final String functionName) {
		appActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
						functionName, data);
				log(data);
			}
		});
	}

	protected static void log(String msg) {
		// noLog suppresses exactly one following message
		if (noLog) {
			noLog = false;
			return;
		}
		// Null messages are skipped; all others go to logcat under the tag "SDKHelper".
		if (msg != null)
			Log.d("SDKHelper", msg);
	}

	/**
	 * Matches this process's pid against the running processes and returns "" when no entry
	 * matches.
	 */
	private static String getAppProcessName() {
		Context context = Cocos2dxActivity.getContext();
		int pid = android.os.Process.myPid();
		String processName = "";
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager
				.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
				break;
			}
		}
		return processName;
	}

	/**
	 * Scans installed packages for the one whose name equals this process name and returns
	 * {signature='<hex chars>',}. If nothing matches, Lua receives {}.
	 */
	public static void getSandglass(final String jsonParams,
			final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					new JSONObject(jsonParams);

					String appName = getAppProcessName();
					Context context = Cocos2dxActivity.getContext();
					List<PackageInfo> packageList = context
							.getPackageManager().getInstalledPackages(
									PackageManager.GET_SIGNATURES);
					Iterator<PackageInfo> iterator = packageList.iterator();
					StringBuilder sb = new StringBuilder();
					LuaTable retObject = new LuaTable();
					while (iterator.hasNext()) {
						PackageInfo info = iterator.next();
						String name = info.packageName;
						if (name.equals(appName)) {
							// Multiple signatures are joined with no separator.
							for (Signature signature : info.signatures) {
								sb.append(signature.toCharsString());
							}

							retObject.add("signature", sb.toString());
						}
					}
					noLog = true;
					callLuaFunctionWithString(retObject.toString(), functionId);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	
	/**
	 * Parses the first signature of packageName as an X.509 certificate; nothing is returned, and
	 * a missing package is skipped.
	 */
	public static void CheckSignature(String packageName) {
		Context context = Cocos2dxActivity.getContext();
		byte[] sig = getSign(context, packageName);
		if (sig != null) {
			getPublicKey(sig);
		}
	}

	private static byte[] getSign(Context context, String packageName) {
		byte[] sig = null;
		List<PackageInfo> packageList = context.getPackageManager()
				.getInstalledPackages(PackageManager.GET_SIGNATURES);
		Iterator<PackageInfo> iterator = packageList.iterator();
		while (iterator.hasNext()) {
			PackageInfo info = iterator.next();
			String name = info.packageName;

			if (name.equals(packageName)) {
				// Only the first signature is used; null stays when the package is not installed.
				sig = info.signatures[0].toByteArray();
				break;
			}
		}
		return sig;
	}

	private static String getPublicKey(byte[] sig) {
		CertificateFactory cf;
		String publicKey = null;
		try {
			cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert;
			cert = (X509Certificate) cf
					.generateCertificate(new ByteArrayInputStream(sig));
			publicKey = cert.getPublicKey().toString();
		} catch (CertificateException e) {
			// On a parse failure the method returns null.
			e.printStackTrace();
		}
		return publicKey;
	}


	/**
	 * From API 23 on, READ_PHONE_STATE is requested at run time, with request code 1, only when it
	 * is not yet granted and the system suggests no rationale. Below API 23 it is granted at
	 * install time.
	 */
	private static void checkPermission() {
		Log.i("SDKHelper", "checkPermission " + Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (Cocos2dxActivity.getContext().checkSelfPermission(
					Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				if (!appActivity
						.shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
					appActivity.requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE },
							MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
				}
			}
		}
	}

	private static final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1;

}
