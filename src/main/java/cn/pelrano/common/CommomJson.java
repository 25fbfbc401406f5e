package cn.pelrano.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's JSON replies. Text that does not parse gives an empty result.
 */
public class CommomJson {

	/**
	 * The top-level keys of an object, each value as text.
	 */
	public static Map<String, String> jsonToMap(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.get(key).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * The objects of the array under key.
	 */
	public static List<JSONObject> jsonToList(String json, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		try {
			JSONArray array = new JSONObject(json).optJSONArray(key);
			for (int i = 0; array != null && i < array.length(); i++) {
				list.add(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The object under key; an empty object when there is none.
	 */
	public static JSONObject jsonToJsonObj(String json, String key) {
		try {
			JSONObject object = new JSONObject(json).optJSONObject(key);
			if (object != null) {
				return object;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new JSONObject();
	}
}
