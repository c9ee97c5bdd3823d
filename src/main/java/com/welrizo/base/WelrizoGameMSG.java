/*
 * Holds game and session settings in public static fields that any code can read or overwrite, so
 * each value is global to the process. roleLogin records the current role, level and server in
 * these fields and in WelrizoUserMSG, then forwards them with the stored passport to
 * appsflyer_control.
 */
package com.welrizo.base;

import android.content.Context;
import android.util.Log;

import com.welrizo.tool.appsflyer_control;

public class WelrizoGameMSG {
    public static String os = null;
    public static String siteCode = null;
    public static String gameCode = null;
    public static String serverCode = null;
    public static String itemCode = null;
    public static String gplus_client_id = null;
    public static boolean gplus_enabled = true;
    public static String lpoint = null;
    public static String param = "";
    public static String gameserver = null;
    public static String glevel = "";
    public static String fb_appid = "";
    public static String google_appid = "";
    public static String firebase_refresh_token = "";
    public static boolean isFloatButtonVisible = false;
    /**
     * Overwrites the shared role fields on every call, so the last login wins;
     * WelrizoUserMSG.passport must already be set before this runs, since it is passed along
     * unchanged.
     */
    public static void roleLogin(Context context, String roleid, String roleName, String glevel, String serverCode) {
        Log.v("roleLogin", "roleId:" + roleid + "roleName:" + roleName + "glevel:" + glevel+ "serverCode:" + serverCode);
        WelrizoUserMSG.roleid = roleid;
        WelrizoUserMSG.roleName = roleName;
        WelrizoGameMSG.glevel = glevel;
        WelrizoGameMSG.serverCode = serverCode;
        appsflyer_control.setRoleInfo(context, WelrizoUserMSG.passport, roleid, serverCode, glevel);
    }
}
