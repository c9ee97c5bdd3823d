package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for Facebook's share dialog: logs the link and reports it shared, with a post id made
 * from the application id and the link.
 */
public class ShareDialog {
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	public void registerCallback(FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(ShareLinkContent content) {
		Log.i("ShareDialog", "share " + content.getContentUrl());
		if (callback != null) {
			callback.onSuccess(new Sharer.Result(FacebookSdk.getApplicationId() + "_" + content.getContentUrl()));
		}
	}
}
