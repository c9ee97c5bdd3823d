package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Collections;

/**
 * Stand-in for the JPush push service: keeps the alias and calls back with code 0 and that alias.
 */
public class JPushInterface {

	private static String sAlias;

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		sAlias = alias;
		Log.i("JPushInterface", "setAlias " + alias);
		// Calls back at once with code 0; JPush replies asynchronously.
		callback.gotResult(0, sAlias, Collections.<String>emptySet());
	}
}
