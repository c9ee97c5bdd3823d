/*
 * Reads reply fields with defaults and turns a reply's data array into FloatButton objects.
 */
package com.welrizo.tool;

import com.welrizo.entity.FloatButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

	/**
	 * The value as a string, or "" when the key is absent or null.
	 */
	public static String getString(JSONObject obj, String key) {
		// isNull is true for both a missing key and a JSON null, so each gives "". optString turns
		// other types into text, for example {"code":0} gives "0".
		return obj.isNull(key) ? "" : obj.optString(key, "");
	}

	/**
	 * The buttons of the reply's "data" array, each with its name and image address.
	 */
	public static List<FloatButton> getFloatButtonList(JSONObject obj) throws JSONException {
		List<FloatButton> list = new ArrayList<FloatButton>();
		// Throws when data is missing or is not an array, or when an element is not an object. An
		// empty array gives an empty list.
		JSONArray array = obj.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			list.add(new FloatButton(getString(item, "name"), getString(item, "imgUrl")));
		}
		return list;
	}
}
