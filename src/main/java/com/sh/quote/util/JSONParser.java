/*
 * Static helpers read fields from JSON response text: a success flag, a message, the result
 * payload, and, for login, the member id, user name and session from a result object. Parse
 * failures are caught and turned into fallback values instead of being thrown.
 */
package com.sh.quote.util;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	public static final int PARSE_ERROR = 0xffff;
	
	private static final String RC = "success";
	private static final String DATA = "result";
	
	private static final String MSG = "msg";
	
	/**
	 * 返回json数据类别
	 * @param jsonContent
	 * @return 0= 正常，65535 = 解析出错   
	 */
	public static int parseJSONCode(String jsonContent) {    
		// Starts at PARSE_ERROR (65535) and drops to 0 only when the success field reads as the
		// string "true". Invalid JSON, a missing field or any other value all leave 65535.
		int code = PARSE_ERROR;		
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);
			String rc = jsonObject.getString(RC);
			if("true".equals(rc)){				
				code = 0;									
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
	
	/**
	 * 返回json错误信息
	 * @param jsonContent
	 */
	public static String parseJSONMessage(String jsonContent){
		String msg="";
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);
			msg = jsonObject.getString(MSG);
		} catch (JSONException e) {
			// Any parse failure, including a missing msg field, yields a fixed network-timeout
			// message.
			msg = "网络超时，请重试！";
		}
		return msg;
	}
	
	
	/**
	 * 返回json里面的datas
	 * @param jsonContent
	 */
	public static String parseJSONData(String jsonContent){
		// Stays null when the text is not JSON or has no result field.
		String data=null;
		try {
			JSONObject jsonObject = new JSONObject(jsonContent);
			data = jsonObject.getString(DATA);
		} catch (JSONException e) {
		
		}
		return data;
	}
	
	/**
   	 * 登录解析
   	 * @param loginStatus
   	 */
	public static HashMap<String, String> parseJSON(String loginStatus) {
		HashMap<String, String> dateMap = new HashMap<String, String>();
        // Null or empty input gives back an empty map.
        if(loginStatus==null||loginStatus.length()==0){
        	return dateMap;
        }
  
		try {
			// A leading byte-order mark is removed before parsing.
			JSONObject jsonObject = new JSONObject(removeBOM(loginStatus));
			JSONObject member = jsonObject.getJSONObject("result");			
	 
			String member_id= member.getString("member_id");
			
			String uname= member.getString("uname");
			
			String session_id= member.getString("session");
			
			// All three reads happen before any put, so the map ends up with either all three keys
			// or none. The session value is stored under session_id.
			dateMap.put("member_id", member_id);
			dateMap.put("uname", uname);
			dateMap.put("session_id", session_id);
			
			return dateMap;

		} catch (JSONException e) {
			e.printStackTrace();
		}
    return dateMap;
  }
	private static final String removeBOM(String data) {
		  if (TextUtils.isEmpty(data)) return data;
		  // Only one leading U+FEFF character is removed.
		  if (data.startsWith("\uFEFF")) return data.substring(1);
		  return data;
		}
}
