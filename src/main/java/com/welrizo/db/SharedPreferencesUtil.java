/*
 * Stores one MakeupBill as a JSON string under a single key in the private "welrizo_sdk"
 * preferences. Saving overwrites, clearing removes, and getBill rebuilds the bill.
 */
package com.welrizo.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.welrizo.tool.MakeupBill;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the one unfinished bill.
 */
public class SharedPreferencesUtil {

	private static final String BILL = "cpbill";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("welrizo_sdk", Context.MODE_PRIVATE);
	}

	/**
	 * The stored bill, or null when there is none.
	 */
	public static MakeupBill getBill(Context context) {
		String json = prefs(context).getString(BILL, null);
		if (json == null) {
			return null;
		}
		try {
			// Every value comes back as a string through MakeupBill's JSONObject constructor.
			return new MakeupBill(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
			// Unreadable JSON is treated like no bill; the stored string is left in place.
			return null;
		}
	}

	public static void saveBill(Context context, MakeupBill bill) {
		// commit writes synchronously, so the bill is stored before the pay screen reports its
		// failure.
		prefs(context).edit().putString(BILL, new JSONObject(bill.getParams()).toString()).commit();
	}

	public static void clearBill(Context context) {
		prefs(context).edit().remove(BILL).commit();
	}
}
