/*
 * Looks up resource ids by name and type in the app's own package through Resources.getIdentifier,
 * with one thin wrapper per type and one that returns a string's text.
 */
package com.welrizo.view;

import android.content.Context;

/**
 * Finds resources by name, so the SDK's code needs no R class.
 */
public class WelrizoGetView {

	private static int findIdByName(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists, so callers must
		// treat 0 as not found.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int findLayoutIdByName(Context context, String name) {
		return findIdByName(context, name, "layout");
	}

	public static int findViewIdByName(Context context, String name) {
		return findIdByName(context, name, "id");
	}

	public static int findDrawableIdByName(Context context, String name) {
		return findIdByName(context, name, "drawable");
	}

	/**
	 * The string's value.
	 */
	public static String findStringByName(Context context, String name) {
		// A missing name makes the id 0, and getString then throws Resources.NotFoundException
		// instead of returning null.
		return context.getString(findIdByName(context, name, "string"));
	}

	/**
	 * Gives the same result as findLayoutIdByName; getViewId below likewise repeats
	 * findViewIdByName.
	 */
	public static int getLayoutId(Context context, String name) {
		return findLayoutIdByName(context, name);
	}

	public static int getViewId(Context context, String name) {
		return findViewIdByName(context, name);
	}
}
