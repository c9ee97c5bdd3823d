/*
 * Holds an order's parameters in a map that the bill owns. The map is copied from a Map for a new
 * order, or rebuilt from JSON for a bill read back from SharedPreferencesUtil. order builds a POST
 * to LP_URL.welrizo_pay that sends the map, and leaves queueing and reply handling to the caller.
 * callbackParam queues that same request itself and removes the stored bill once any reply
 * arrives.
 */
package com.welrizo.tool;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welrizo.db.SharedPreferencesUtil;
import com.welrizo.view.VolleyErrorHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * One order for the pay server: itemCode, serverCode, glevel, param, passport, gameCode and
 * channel. An order left unanswered is kept and sent again by callbackParam.
 */
public class MakeupBill {

	/**
	 * getParams returns this map itself, so a caller's changes alter what a later request sends.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	public MakeupBill(Map<String, String> params) {
		// A copy, so later changes to the caller's map do not reach the bill.
		this.params.putAll(params);
	}

	public MakeupBill(JSONObject json) {
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// optString turns each value into a string, matching the string-only map that saveBill
			// wrote.
			params.put(key, json.optString(key));
		}
	}

	public Map<String, String> getParams() {
		return params;
	}

	/**
	 * The order request, not yet queued.
	 */
	public StringRequest order(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		return new StringRequest(Request.Method.POST, LP_URL.welrizo_pay, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it encodes the body, so the map as it is at send time is
				// what goes out.
				LogURL.v(LP_URL.welrizo_pay, params);
				return params;
			}
		};
	}

	/**
	 * Sends the kept order again; the bill is cleared once the pay server answers.
	 */
	public void callbackParam(final Context context) {
		// Needs WelrizoApplication.sQueue to be set already.
		WelrizoApplication.sQueue.add(order(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("MakeupBill", "callbackParam: " + response);
				// Cleared on any HTTP reply, whatever its code. On a network error the bill stays
				// for a later call.
				SharedPreferencesUtil.clearBill(context);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				VolleyErrorHelper.isNetworkConnectedandservice(context, error.toString());
			}
		}));
	}
}
