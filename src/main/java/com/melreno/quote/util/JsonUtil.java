package com.melreno.quote.util;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * org.json 工具
 */
public class JsonUtil {

	/**
	 * @return 去掉第一个元素后的新数组
	 */
	public static JSONArray remove4Jsonarray(JSONArray array) {
		JSONArray result = new JSONArray();
		for (int i = 1; i < array.length(); i++) {
			try {
				result.put(array.get(i));
			} catch (JSONException e) {
				// 下标在范围内, 不会发生
			}
		}
		return result;
	}
}
