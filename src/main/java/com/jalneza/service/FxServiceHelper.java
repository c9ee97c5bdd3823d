/*
 * Runs as a short-lived activity that reads the "type" extra, performs one dialog action and
 * closes itself. The two static callbacks are handed over once: the caller sets one before
 * starting the activity, and onCreate reads it and sets the field back to null. A plain fbshare or
 * fbinvite also clears a waiting callback without using it. Results are always logged through
 * report, and they reach the game only for the callback types.
 */
package com.jalneza.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.welrizo.view.WelrizoGetView;

/**
 * Acts on extra "type" for the floating button and the SDK: closefloat asks before closing the
 * button; fbshare and fbinvite share the game or send a game request through Facebook, reporting
 * to the static callback with the "callback" types.
 */
public class FxServiceHelper extends Activity {

	static final String TAG = "FxServiceHelper";
	/**
	 * Set by the caller before it starts this activity with a "...callback" type; each field is
	 * read once and cleared in onCreate.
	 */
	public static FacebookCallback<Sharer.Result> sFbShareCallback;
	public static FacebookCallback<GameRequestDialog.Result> sFbInivteCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		if ("closefloat".equals(type)) {
			confirmCloseFloat();
			return;
		}
		if ("fbshare".equals(type) || "fbsharecallback".equals(type)) {
			ShareDialog shareDialog = new ShareDialog(this);
			shareDialog.registerCallback(report("fbsharecallback".equals(type) ? sFbShareCallback : null));
			sFbShareCallback = null;
			// The shared link is the Play Store page built from this app's package name.
			shareDialog.show(new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))
					.build());
		} else if ("fbinvite".equals(type) || "fbinvitecallback".equals(type)) {
			GameRequestDialog requestDialog = new GameRequestDialog(this);
			requestDialog.registerCallback(report("fbinvitecallback".equals(type) ? sFbInivteCallback : null));
			sFbInivteCallback = null;
			// The request message is the app_name string that WelrizoGetView.findStringByName
			// returns.
			requestDialog.show(new GameRequestContent.Builder()
					.setMessage(WelrizoGetView.findStringByName(this, "app_name")).build());
		}
		// Reached right after a dialog's show, and also for a missing or unknown type, which
		// closes the activity at once. closefloat returns earlier because its own buttons call
		// finish.
		finish();
	}

	private void confirmCloseFloat() {
		// setCancelable(false) leaves the two buttons as the only way out, and both of them finish
		// the activity.
		new AlertDialog.Builder(this).setMessage("确定关闭悬浮按钮？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						FxService.closeIfExistInstance();
						finish();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setCancelable(false).show();
	}

	/**
	 * Logs the result and hands it to the game's callback, when one was given.
	 */
	private <T> FacebookCallback<T> report(final FacebookCallback<T> callback) {
		// The wrapper always logs. It forwards to the game only when a callback was given, so the
		// plain share and invite types run with logging alone.
		return new FacebookCallback<T>() {
			@Override
			public void onSuccess(T result) {
				Log.i(TAG, "facebook success");
				if (callback != null) {
					callback.onSuccess(result);
				}
			}

			@Override
			public void onCancel() {
				Log.i(TAG, "facebook cancel");
				if (callback != null) {
					callback.onCancel();
				}
			}

			@Override
			public void onError(FacebookException error) {
				Log.e(TAG, "facebook error " + error.getMessage());
				if (callback != null) {
					callback.onError(error);
				}
			}
		};
	}
}
