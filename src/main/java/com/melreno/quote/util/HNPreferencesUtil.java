/*
 * Wraps two private SharedPreferences files: "infos" for general user settings and "gesture" for
 * the gesture password. Every accessor fetches its file from the application singleton on each
 * call. Every write uses commit, which writes synchronously before returning. Readers fall back to
 * an empty string or false when a key is missing, and the public key constants name entries that
 * other code stores here.
 */
package com.melreno.quote.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melreno.quote.application.SecuritiesApplication;

/**
 * SharedPreferences 存储相关
 */
public class HNPreferencesUtil {

	/**
	 * Used by every method except the gesture ones, so general keys and the user id share this
	 * file.
	 */
	private static final String SHARE_NAME_PERSON_INFO = "infos";
	private static final String KEY_INFO_USER_ID = "user_id";
	public static final String KEY_INFO_GESTUREUSE = "is_gesture_use";
	
	public static final String ALBUM_OR_CAMERA_OPEN = "open_camera";
	 // 手势密码
    private static final String SHARE_NAME_PWD = "gesture";
    private static final String KEY_GESTURE_PWD = "gesture_pwd";
    
    public static final String KEY_LOAD_FINISH = "is_first_load"; // 首次加载完成
    
    public static final String KEY_HAS_APPLY_TRADE = "has_apply_trade"; //用户是否已申请交易

	// 初始化自己的SharedPreferences
	public static SharedPreferences getMyPreferences() {

		SharedPreferences sp = SecuritiesApplication.getInstance()
				.getSharedPreferences(SHARE_NAME_PERSON_INFO, Context.MODE_PRIVATE);
		return sp;
	}
	
    // 初始化手势密码SharedPreferences
    public static SharedPreferences getMyGesture() {

        SharedPreferences sp = SecuritiesApplication.getInstance()
                .getSharedPreferences(SHARE_NAME_PWD, Context.MODE_PRIVATE);
        return sp;
    }

	// 存入String值至SharedPreferences
	public static boolean setPref(String key, String value) {
		boolean success = false;
		SharedPreferences share = getMyPreferences();
		SharedPreferences.Editor edt = share.edit();
		edt.putString(key, value);
		// Only this overload returns the commit result; the boolean and int overloads discard it.
		success = edt.commit();
		return success;
	}

	// 存入Boolean值至SharedPreferences
	public static void setPref(String key, boolean value) {
		SharedPreferences share = getMyPreferences();
		SharedPreferences.Editor edt = share.edit();
		edt.putBoolean(key, value);
		edt.commit();
	}

	// 存入int值至SharedPreferences
	public static void setPref(String key, int value) {
		SharedPreferences share = getMyPreferences();
		SharedPreferences.Editor edt = share.edit();
		edt.putInt(key, value);
		edt.commit();
	}

	// 存入userid至SharedPreferences
	public static void setUseId(String id) {
		SharedPreferences share = getMyPreferences();
		SharedPreferences.Editor edt = share.edit();
		edt.putString(KEY_INFO_USER_ID, id);
		edt.commit();
	}

	public static String getUserId() {
		SharedPreferences share = getMyPreferences();
		// An empty string means no user id has been stored.
		return share.getString(KEY_INFO_USER_ID, "");
	}

	// 取String值
	public static String getPref(String key) {
		SharedPreferences share = getMyPreferences();
		// Reading a key that was stored with another type throws ClassCastException, as
		// SharedPreferences getters do on a type mismatch.
		return share.getString(key, "");
	}

	// 按默认值的类型取值
	public static Object get(String key, Object defValue) {
		SharedPreferences myPreferences = getMyPreferences();

		// The type of defValue chooses the getter, so get("k", 0) reads an int and get("k", "")
		// reads a string. A null default, or any other type such as Double, returns null.
		if (defValue instanceof String) {
			return myPreferences.getString(key, (String) defValue);
		} else if (defValue instanceof Integer) {
			return myPreferences.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			return myPreferences.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Float) {
			return myPreferences.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Long) {
			return myPreferences.getLong(key, (Long) defValue);
		}

		return null;
	}

	// 取Boolean值
	public static boolean getPrefBoolean(String key) {
		SharedPreferences share = getMyPreferences();
		// A missing key reads as false.
		return share.getBoolean(key, false);
	}

	public static void removePrefByKey(String key) {
		SharedPreferences share = getMyPreferences();
		SharedPreferences.Editor edt = share.edit();
		edt.remove(key);
		edt.commit();
	}

    // 存入手势密码
    public static void setGesturePref(String value) {

        SharedPreferences share = getMyGesture();
        SharedPreferences.Editor edt = share.edit();
        edt.putString(KEY_GESTURE_PWD, value);
        edt.commit();
    }

    // 取手势密码
    public static String getGesturePref() {

        SharedPreferences share = getMyGesture();
        return share.getString(KEY_GESTURE_PWD, "");
    }
	
    // 清空手势密码SharedPreferences
    public static void removeGesturePrefByKey() {
        SharedPreferences share = getMyGesture();
        SharedPreferences.Editor edt = share.edit();
        // Clears every entry in the gesture file, not just a single key.
        edt.clear();
        edt.commit();
    }
    
    public static final String KEY_IMAGE_URL = "image_url";
    public static final String KEY_IS_GET_ENVELOPE = "is_get_envelope"; // 是否已领取红包

}
