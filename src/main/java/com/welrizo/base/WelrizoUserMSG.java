/*
 * Holds the player's values in static fields, all starting empty; the login screen sets passport,
 * and the web and pay screens read it.
 */
package com.welrizo.base;

/**
 * The player's values, shared process-wide like WelrizoGameMSG.
 */
public class WelrizoUserMSG {
	public static String roleid = "";
	public static String roleName = "";
	public static String passport = "";
	public static String sec = "";
}
