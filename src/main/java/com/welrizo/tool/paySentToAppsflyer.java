/*
 * Reports game milestones to AppsFlyer through the shared AppsFlyerLib instance. Every public
 * method goes through track(), which builds the value map and names the event. The loading events
 * send no role. sendRoleBackAppfly reads the current role and server from the static
 * WelrizoUserMSG and WelrizoGameMSG fields at the moment it is called.
 */
package com.welrizo.tool;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.welrizo.base.WelrizoGameMSG;
import com.welrizo.base.WelrizoUserMSG;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's AppsFlyer events, one call each.
 */
public class paySentToAppsflyer {

	private static void track(Context context, String eventName, String roleID, String serverCode) {
		Map<String, Object> values = new HashMap<String, Object>();
		// A null roleID sends an empty map and drops serverCode even when it is set. A non-null
		// roleID adds both keys, so serverCode can go in as null, which a HashMap accepts.
		if (roleID != null) {
			values.put("roleID", roleID);
			values.put("serverCode", serverCode);
		}
		AppsFlyerLib.getInstance().trackEvent(context, eventName, values);
	}

	/** role created */
	public static void appflyerJueSeChuangJian(Context context, String roleID, String serverCode) {
		track(context, "af_complete_registration", roleID, serverCode);
	}

	/** role logged in */
	public static void appflyerJueSeLogin(Context context, String roleID, String serverCode) {
		track(context, "af_login", roleID, serverCode);
	}

	/** tutorial passed */
	public static void appflyerXinShouTongguo(Context context, String roleID, String serverCode) {
		track(context, "af_tutorial_completion", roleID, serverCode);
	}

	/** game exit */
	public static void gc_out(Context context, String roleID, String serverCode) {
		track(context, "game_exit", roleID, serverCode);
	}

	/** before loading */
	public static void appflyerJiaZanBefore(Context context) {
		track(context, "loading_start", null, null);
	}

	/** after loading */
	public static void appflyerJiaZanAfter(Context context) {
		track(context, "loading_finish", null, null);
	}

	/** the role is back in the game */
	public static void sendRoleBackAppfly(Context context) {
		// Whatever those static fields hold when this runs is sent; a null roleid gives an empty
		// map through track().
		track(context, "role_back", WelrizoUserMSG.roleid, WelrizoGameMSG.serverCode);
	}
}
