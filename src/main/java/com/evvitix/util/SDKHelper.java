/*
 * Static facade that forwards game requests and activity lifecycle events to one IGameSDK
 * implementation held in a static field. initSDKHelper must run first: it stores the activity and
 * creates the implementation, and the other methods dereference one or both fields. Requests that
 * carry a parameter string and a function id are posted to the activity's UI thread. Lifecycle
 * hooks, getPubChannel, setServerID and the expansion-file methods call straight through on the
 * caller's thread.
 */
package com.evvitix.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AndroidException;
import android.util.Log;

import org.cocos2dx.lua.AppActivity;

public class SDKHelper {

	/**
	 * Created once per process. Later initSDKHelper calls reuse it and only re-run onCreate with
	 * the new activity.
	 */
	private static IGameSDK iGameSDK = null;
	/**
	 * Overwritten on every initSDKHelper call, so UI-thread posts and endGame act on the most
	 * recent activity.
	 */
	private static AppActivity appActivity;

	public static void initSDKHelper(final AppActivity activity, Bundle savedInstanceState) {

		appActivity = activity;
		if (iGameSDK == null) {

      iGameSDK = new WelrizoSDK();
				
		}
				
		// Runs on every call, even when the instance already existed, so a recreated activity and
		// its saved state reach the same SDK object.
		iGameSDK.onCreate(activity, savedInstanceState);
	}

	public static void initSDK(final String params, final int functionId, final int onresume) {

		appActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The Runnable reads iGameSDK when it runs, not when it is posted, and passes the
				// onresume flag through unchanged.
				iGameSDK.initSDK(params, functionId, onresume);
			}

		});
	}

	public static void login(final String params, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				iGameSDK.login( params,  functionId);
			}
		});
	}

	public static void logout(final String params, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iGameSDK.logout(params, functionId);
			}
		});
	}

	public static void pay(final String params, final int functionId) {	
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iGameSDK.pay(params, functionId);
			}
		});
	}

	public static void submmitData(final String strParam, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iGameSDK.submmitData(strParam, functionId);
			}
		});

	}

	public static void sendEvent(final String strParam, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iGameSDK.sendEvent(strParam, functionId);
			}
		});
	}

	public static void exitGame(final String strParam, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iGameSDK.exitGame(strParam, functionId);
			}
		});
	}
	
	public static void antiAddiction(final String strParam, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				iGameSDK.antiAddiction(strParam, functionId);
			}
		});
	}
	
	public static void realNameRegistration(final String strParam, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				iGameSDK.realNameRegistration(strParam, functionId);
			}

		});
	}
	
	public static void getLocaleCurrency(final String strParam, final int functionId) {
		appActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				iGameSDK.getLocaleCurrency(strParam, functionId);
			}

		});
	}
	

	public static void onRestart() {
		// The lifecycle forwarders below do no UI-thread post; they need initSDKHelper to have run
		// first, or iGameSDK is null.
		iGameSDK.onRestart();
	}

	public static void onPause() {
		iGameSDK.onPause();
	}

	public static void onResume() {
		iGameSDK.onResume();
	}

	public static void onStop() {
		iGameSDK.onStop();
	}

	public static void onStart() {
		iGameSDK.onStart();
	}

	public static void onDestroy() {
		iGameSDK.onDestroy();
	}

	public static void onConfigurationChanged(Configuration newConfig) {
		iGameSDK.onConfigurationChanged(newConfig);
	}

	public static void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		Log.i("onActivityResult","onActivityResult  2");
		iGameSDK.onActivityResult(requestCode, resultCode, data);
	}

	public static void onNewIntent(Intent intent) {
		iGameSDK.onNewIntent(intent);
	}

	public static void onSaveInstanceState(Bundle outState) {
		iGameSDK.onSaveInstanceState(outState);	
	}

	public static void onBackPressed() {
		iGameSDK.onBackPressed();
	}

	public static String getPubChannel() {
		// Answers synchronously on the calling thread, unlike the posted requests, which return
		// before the SDK sees them.
		return iGameSDK.getPubChannel();
	}

	public static void initShareSDK(final String strParam) {
	}

	public static void setServerID(String serverid,String payurl) {
		// Hands both values to the SDK on the caller's thread.
		iGameSDK.setServerID(serverid,payurl);
	}

	public static void openChannelFunc(final String channel, final float funcId) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The float id is cast toward zero, e.g. 3.9f becomes 3 and -1.5f becomes -1.
				iGameSDK.openChannelFunc(channel, (int)funcId);
			}
		});
	}
    public static void endGame() {
    	appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
 	        	// finish asks the activity to close, then System.exit(0) ends the process at once,
 	        	// so work queued after this on the UI thread does not run.
 	        	appActivity.finish();
 	        	System.exit(0);
			}
		});
	}
	public static void copyToClipboard(final String text) {
		appActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Any exception while getting the clipboard or setting the clip is caught and
				// dropped, so the caller gets no sign that the copy failed.
				try {
					ClipboardManager clipboard =
							(ClipboardManager) appActivity.getSystemService(
											Context.CLIPBOARD_SERVICE);
					// The label only describes the clip; pasting yields the text alone.
					ClipData clip = ClipData.newPlainText(
									"Copied Text", text);
					clipboard.setPrimaryClip(clip);
				} catch (Exception e) {
					return;
				}
			}
		});
	}

	public static void expansionFilesDelivered(final int funcId) {
		// Runs on the caller's thread like the lifecycle hooks.
		iGameSDK.expansionFilesDelivered(funcId);

	}
	public static void starDownloadExpansionFile(final int funcId) {
		// Only AndroidException is caught and its stack trace printed; runtime exceptions still
		// reach the caller.
		try {
			iGameSDK.starDownloadExpansionFile(funcId);
		} catch (AndroidException e) {
			e.printStackTrace();
		}
	}
	
	public static void startUnZip(int funcId) {
		iGameSDK.startUnZip(funcId);
	}
}
