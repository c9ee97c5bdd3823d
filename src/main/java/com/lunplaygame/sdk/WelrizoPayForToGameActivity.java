/*
 * Queries the payment channels when the screen opens and shows them in a grid. Tapping a channel
 * builds a MakeupBill from the launch extras and sends it as an order. Every end goes through
 * report, which tells the exchange listener the outcome and finishes: a failed channel query, an
 * order reply (success only for code "0"), or a network error. Only a network error on the order
 * keeps the bill in SharedPreferencesUtil for a later MakeupBill.callbackParam.
 */
package com.lunplaygame.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneza.service.ToastEx;
import com.welrizo.adapter.MyGridAdapter;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.db.SharedPreferencesUtil;
import com.welrizo.entity.KeyValuePair;
import com.welrizo.listener.WelriZoExchangeListener;
import com.welrizo.listener.WelrizoSDKListenerManager;
import com.welrizo.tool.JSONUtils;
import com.welrizo.tool.LP_URL;
import com.welrizo.tool.LogURL;
import com.welrizo.tool.MakeupBill;
import com.welrizo.tool.WelrizoApplication;
import com.welrizo.view.VolleyErrorHelper;
import com.welrizo.view.WelrizoGetView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the payment channels and sends the one tapped as an order; the answer goes to the
 * exchange listener. An order left unanswered is kept for MakeupBill.callbackParam.
 */
public class WelrizoPayForToGameActivity extends Activity {

	private final List<KeyValuePair> mChannels = new ArrayList<KeyValuePair>();
	private MyGridAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WelrizoGetView.findLayoutIdByName(this, "welrizo_pay"));
		GridView gridView = (GridView) findViewById(WelrizoGetView.findViewIdByName(this, "gv_channels"));
		mAdapter = new MyGridAdapter(this, mChannels);
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				order(mChannels.get(position).getKey());
			}
		});
		// The grid stays empty until the channel reply arrives.
		queryChannels();
	}

	private void queryChannels() {
		StringRequest request = new StringRequest(Request.Method.POST, LP_URL.welrizo_getchannelpay,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject obj = new JSONObject(response);
							// The channel list counts "001" as success, unlike the "0" that the
							// login and order replies use.
							if (!"001".equals(JSONUtils.getString(obj, "code"))) {
								ToastEx.show(WelrizoPayForToGameActivity.this, JSONUtils.getString(obj, "msg"));
								report(false);
								return;
							}
							// A missing or non-array data field throws and ends in the catch
							// block. An empty array leaves the grid empty, with the screen open
							// and nothing reported.
							JSONArray data = obj.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject item = data.getJSONObject(i);
								mChannels.add(new KeyValuePair(JSONUtils.getString(item, "key"),
										JSONUtils.getString(item, "value")));
							}
							// The adapter shows the new rows only after this call.
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							ToastEx.showParseError(WelrizoPayForToGameActivity.this);
							report(false);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper.isNetworkConnectedandservice(WelrizoPayForToGameActivity.this, error.toString());
						report(false);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("gameCode", WelrizoGetView.findStringByName(WelrizoPayForToGameActivity.this, "gameCode"));
				// serverCode comes from the launch extra, while passport comes from the value the
				// login stored.
				map.put("serverCode", getIntent().getStringExtra("serverCode"));
				map.put("passport", WelrizoUserMSG.passport);
				map.put("packageName", getPackageName());
				map.put("os", WelrizoGetView.findStringByName(WelrizoPayForToGameActivity.this, "os"));
				map.put("language", WelrizoGetView.findStringByName(WelrizoPayForToGameActivity.this, "language"));
				LogURL.v(LP_URL.welrizo_getchannelpay, map);
				return map;
			}
		};
		WelrizoApplication.sQueue.add(request);
	}

	private void order(String channel) {
		Map<String, String> params = new HashMap<String, String>();
		// These four launch extras are copied as they are; a missing extra is stored as null.
		for (String key : new String[] { "itemCode", "serverCode", "glevel", "param" }) {
			params.put(key, getIntent().getStringExtra(key));
		}
		params.put("passport", WelrizoUserMSG.passport);
		params.put("gameCode", WelrizoGetView.findStringByName(this, "gameCode"));
		params.put("channel", channel);
		final MakeupBill bill = new MakeupBill(params);
		WelrizoApplication.sQueue.add(bill.order(new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Only a code of "0" counts as paid. Any other code or an unparsable reply
					// reports failure, and the bill is not kept.
					report("0".equals(JSONUtils.getString(new JSONObject(response), "code")));
				} catch (JSONException e) {
					e.printStackTrace();
					report(false);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Saved before the failure is reported, using the application context. It replaces
				// any earlier kept bill, because only one is stored.
				SharedPreferencesUtil.saveBill(getApplication(), bill);
				VolleyErrorHelper.isNetworkConnectedandservice(WelrizoPayForToGameActivity.this, error.toString());
				report(false);
			}
		}));
	}

	private void report(boolean paid) {
		// The channel query failures also come here, so the listener hears a failure even when no
		// order was sent.
		WelriZoExchangeListener listener = WelrizoSDKListenerManager.getInstance().getWelriZoExchangeListener();
		if (listener != null) {
			if (paid) {
				listener.paymentSucces();
			} else {
				listener.paymentFailure();
			}
		}
		finish();
	}
}
