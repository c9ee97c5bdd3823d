/*
 * Starts AppsFlyer tracking with the configured developer key and records the current role as an
 * event tied to the passport.
 */
package com.welrizo.tool;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.welrizo.view.WelrizoGetView;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts AppsFlyer tracking and hands it the current role.
 */
public class appsflyer_control {

	public void callAppsFlyerOncreat(Application application) {
		// The key is the af_dev_key value that WelrizoGetView.findStringByName returns; this is an
		// instance method, unlike setRoleInfo.
		AppsFlyerLib.getInstance().startTracking(application,
				WelrizoGetView.findStringByName(application, "af_dev_key"));
	}

	public static void setRoleInfo(Context context, String passport, String roleid, String serverCode, String glevel) {
		// The passport becomes the customer user id before the event is sent, so the role_info
		// event carries it.
		AppsFlyerLib.getInstance().setCustomerUserId(passport);
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("roleid", roleid);
		values.put("serverCode", serverCode);
		values.put("glevel", glevel);
		// The event is named "role_info" and holds roleid, serverCode and glevel as given; context
		// is used only here.
		AppsFlyerLib.getInstance().trackEvent(context, "role_info", values);
	}
}
