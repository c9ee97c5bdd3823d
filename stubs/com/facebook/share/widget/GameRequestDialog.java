package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.model.GameRequestContent;

/**
 * Stand-in for Facebook's game request dialog: logs the request and reports it sent, with a
 * request id made from the application id and the message.
 */
public class GameRequestDialog {
	private FacebookCallback<Result> callback;

	public GameRequestDialog(Activity activity) {
	}

	public void registerCallback(FacebookCallback<Result> callback) {
		this.callback = callback;
	}

	public void show(GameRequestContent content) {
		Log.i("GameRequestDialog", "request " + content.getMessage());
		if (callback != null) {
			// Succeeds at once with a built id; Facebook's dialog answers after the user acts.
			callback.onSuccess(new Result(FacebookSdk.getApplicationId() + "_" + content.getMessage()));
		}
	}

	public static class Result {
		private final String requestId;

		public Result(String requestId) {
			this.requestId = requestId;
		}

		public String getRequestId() {
			return requestId;
		}
	}
}
