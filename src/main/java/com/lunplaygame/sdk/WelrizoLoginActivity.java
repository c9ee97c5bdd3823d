/*
 * Collects the account and password, checks them, and POSTs them with configured values to
 * LP_URL.login on the shared queue. The reply is turned into a WelriZoLoginInfo. On success, the
 * passport and the game values are first stored in the static WelrizoUserMSG and WelrizoGameMSG
 * fields, which the web and pay screens read later. Every outcome, the back key included, then
 * goes through report, which hands the result to the listener and finishes the activity.
 */
package com.lunplaygame.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jalneza.service.ToastEx;
import com.welrizo.base.WelrizoGameMSG;
import com.welrizo.base.WelrizoUserMSG;
import com.welrizo.entity.WelriZoLoginInfo;
import com.welrizo.listener.WelriZoLoginListener;
import com.welrizo.listener.WelrizoSDKListenerManager;
import com.welrizo.tool.JSONUtils;
import com.welrizo.tool.LP_URL;
import com.welrizo.tool.LogURL;
import com.welrizo.tool.WelrizoApplication;
import com.welrizo.view.VolleyErrorHelper;
import com.welrizo.view.WelrizoGetView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account login: every result, a cancel included, goes to the login listener that
 * WelrizoSDKListenerManager holds, and the screen closes.
 */
public class WelrizoLoginActivity extends Activity {

	private EditText etAccount;
	private EditText etPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(WelrizoGetView.findLayoutIdByName(this, "welrizo_login"));
		etAccount = (EditText) findViewById(WelrizoGetView.findViewIdByName(this, "et_account"));
		etPassword = (EditText) findViewById(WelrizoGetView.findViewIdByName(this, "et_password"));
		findViewById(WelrizoGetView.findViewIdByName(this, "btn_login")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The account is trimmed but the password is not, so spaces in a password are
				// kept.
				login(etAccount.getText().toString().trim(), etPassword.getText().toString());
			}
		});
	}

	private void login(final String account, final String password) {
		// An empty field is refused here, before any request.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
			// The screen stays open, so the user can correct the fields and tap again.
			ToastEx.show(this, "账号和密码不能为空");
			return;
		}
		StringRequest request = new StringRequest(Request.Method.POST, LP_URL.login,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						WelriZoLoginInfo info = new WelriZoLoginInfo();
						try {
							JSONObject obj = new JSONObject(response);
							// The code is compared as a string; JSONUtils.getString turns a
							// numeric 0 into "0", so both forms count as success.
							if ("0".equals(JSONUtils.getString(obj, "code"))) {
								String passport = JSONUtils.getString(obj, "passport");
								info.setResultCode(WelriZoLoginInfo.RESULT_OK);
								info.setResultInfo(JSONUtils.getString(obj, "time"), passport,
										JSONUtils.getString(obj, "ck"), JSONUtils.getString(obj, "pnCode"));
								WelrizoUserMSG.passport = passport;
								// gameCode and siteCode come from the app's resources, not from
								// the reply. These shared values are written only on success.
								WelrizoGameMSG.gameCode = WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "gameCode");
								WelrizoGameMSG.siteCode = WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "siteCode");
								// The float button is shown only when floatButton is exactly "1";
								// a missing key gives "" and hides it.
								WelrizoGameMSG.isFloatButtonVisible = "1".equals(JSONUtils.getString(obj, "floatButton"));
							} else {
								// optInt coerces a numeric string, so "5" becomes 5; a missing or
								// non-numeric code becomes -1.
								info.setError(obj.optInt("code", -1), JSONUtils.getString(obj, "msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON is reported as error -1 with the
							// parse-failure text.
							info.setError(-1, "数据解析失败");
						}
						report(info);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						VolleyErrorHelper.isNetworkConnectedandservice(WelrizoLoginActivity.this, error.toString());
						WelriZoLoginInfo info = new WelriZoLoginInfo();
						// The network failure reaches the listener as -1, with the Volley error
						// text as the message.
						info.setError(-1, error.toString());
						report(info);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("account", account);
				map.put("password", password);
				map.put("gameCode", WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "gameCode"));
				map.put("siteCode", WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "siteCode"));
				map.put("packageName", getPackageName());
				map.put("os", WelrizoGetView.findStringByName(WelrizoLoginActivity.this, "os"));
				LogURL.v(LP_URL.login, map);
				return map;
			}
		};
		WelrizoApplication.sQueue.add(request);
	}

	@Override
	public void onBackPressed() {
		WelriZoLoginInfo info = new WelriZoLoginInfo();
		info.setResultCode(WelriZoLoginInfo.RESULT_CANCELED);
		report(info);
	}

	private void report(WelriZoLoginInfo info) {
		// When no listener is set, for example after WelrizoSDKListenerManager.destroy, the result
		// is dropped, but the screen still closes.
		WelriZoLoginListener listener = WelrizoSDKListenerManager.getInstance().getWelriZoLoginListener();
		if (listener != null) {
			listener.WelriZoLoginInfo(info);
		}
		finish();
	}
}
