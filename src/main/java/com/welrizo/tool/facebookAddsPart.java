/*
 * Sends Facebook app events for registration, level reached, tutorial done and any named event.
 * Each one goes through a new AppEventsLogger made for the given context. The three game events
 * share one parameter bundle of role, server, game and passport codes, built by role(). The level
 * event adds its level on top of that bundle, and the named event carries only a user id.
 */
package com.welrizo.tool;

import android.content.Context;
import android.os.Bundle;

import com.facebook.appevents.AppEventsLogger;

/**
 * The game's Facebook app events, one call each.
 */
public class facebookAddsPart {

	/**
	 * Builds a new bundle on every call, so a caller may add keys to it without touching any other
	 * event.
	 */
	private static Bundle role(String roleID, String serverCode, String gameCode, String passport) {
		Bundle params = new Bundle();
		params.putString("roleID", roleID);
		params.putString("serverCode", serverCode);
		params.putString("gameCode", gameCode);
		params.putString("passport", passport);
		return params;
	}

	public static void completeRegistration(Context context, String roleID, String serverCode, String gameCode,
			String passport) {
		AppEventsLogger.newLogger(context).logEvent("fb_mobile_complete_registration",
				role(roleID, serverCode, gameCode, passport));
	}

	/**
	 * Sends the same four keys as registration plus fb_level, so the event holds five strings;
	 * glevel is passed through as text and never parsed.
	 */
	public static void levelAchieved(Context context, String glevel, String roleid, String serverCode,
			String gameCode, String passport) {
		Bundle params = role(roleid, serverCode, gameCode, passport);
		params.putString("fb_level", glevel);
		AppEventsLogger.newLogger(context).logEvent("fb_mobile_level_achieved", params);
	}

	public static void tutorialCompletion(Context context, String roleID, String serverCode, String gameCode,
			String passport) {
		AppEventsLogger.newLogger(context).logEvent("fb_mobile_tutorial_completion",
				role(roleID, serverCode, gameCode, passport));
	}

	/**
	 * The event name comes from the caller unchanged, so whatever name the game passes reaches
	 * Facebook as its own event.
	 */
	public static void welriZoTrackEvent(Context context, String userId, String eventName) {
		Bundle params = new Bundle();
		params.putString("userId", userId);
		AppEventsLogger.newLogger(context).logEvent(eventName, params);
	}
}
