/*
 * Stores stock-related data for the app, either as string values in four private SharedPreferences
 * stores or as Java-serialized objects in the app's internal files directory. The watchlist is one
 * string under the "mystock" key, made of "market|code|name," entries: addMyStock appends to it
 * and delMyStock rewrites it. The write methods delete and recreate the target file before
 * serializing. The read methods return null when the file is absent and wrap read failures in a
 * plain Exception. Every call opens its preferences store or file afresh, and the class keeps no
 * state of its own.
 */
package com.melreno.quote.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melreno.quote.bean.Stock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.List;

public class StockPreference {

	public static final String FINANCE_DATA = "FINANCE_DATA";
	public static final String SH_STOCK = "SH_STOCK";
	public static final String SZ_STOCK = "SZ_STOCK";

	public static String getPreference(Context context, String key,
			String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				"com.melreno.quote.client", Context.MODE_PRIVATE);
		String result = settings.getString(key, defaultValue);
		return result;
	}

	public static void savePreference(Context context, String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(
				"com.melreno.quote.client", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		// commit writes synchronously, so a getPreference call made right after it sees the new
		// value.
		editor.commit();
	}

	/**
	 * 添加自选股
	 * 
	 * @param market
	 *            代表股票属性的拼音code
	 * @param stkcode
	 *            股票代码
	 * @param stkname
	 *            股票名称
	 * @return 是否成功 true成功 false失败
	 */
	public static boolean addMyStock(String market, String stkcode,
			String stkname, Context cont) {
		boolean flag = false;
		// A null or empty market returns false without touching the store. Null stkcode or stkname
		// values are not rejected and are stored as the text "null".
		if (market != null && !market.equals("")) {
			String mystocks = getPreference(cont, "mystock", "");
			String upstr = market + "|" + stkcode + "|" + stkname;
			// The duplicate check is a substring match over the whole stored string. Adding
			// "sh|600000|A" again when the store holds "sh|600000|A," therefore returns false.
			if (!mystocks.contains(upstr)) {
				StringBuffer sbuff = new StringBuffer();
				sbuff.append(mystocks);
				sbuff.append(upstr);
				sbuff.append(",");
				// Each entry is followed by a comma. For example, "" plus "sh|600000|A" is stored
				// as "sh|600000|A,".
				savePreference(cont, "mystock", sbuff.toString());
				flag = true;
			}
		}
		return flag;
	}

	public static String getMyStock(Context cont) {
		String mystocks = getPreference(cont, "mystock", "");
		return mystocks;
	}

	public static boolean delMyStock(Context cont, String delstr) {
		String mystocks = getPreference(cont, "mystock", "");
		if (mystocks != null) {
			// split drops trailing empty strings, so "a,b," yields ["a","b"]. An empty store
			// yields [""], which has length 1.
			String[] marstk = mystocks.split(",");
			if (marstk != null && marstk.length > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < marstk.length; i++) {
					String str = marstk[i];
					// An entry is removed when it occurs anywhere inside delstr, so delstr may
					// hold one entry or several joined together. The empty string is contained in
					// every string, so an empty piece is always dropped.
					if (!delstr.contains(str) && !str.equals(",")) {
						sb.append(str);
						sb.append(",");
					}
				}
				savePreference(cont, "mystock", sb.toString());
				// Returns true whether or not any entry matched delstr.
				return true;
			}
		}
		return false;
	}

	public static void clearMyStock(Context cont) {
		savePreference(cont, "mystock", "");
	}

	/**
	 * Uses a separate store from getPreference, so the same key holds independent values in each
	 * store.
	 */
	public static String getShMd5Preference(Context context, String key,
			String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				"com.melreno.quote.shmd5", Context.MODE_PRIVATE);
		String result = settings.getString(key, defaultValue);
		return result;
	}

	public static void saveShMd5Preference(Context context, String key,
			String value) {
		SharedPreferences settings = context.getSharedPreferences(
				"com.melreno.quote.shmd5", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getSzMd5Preference(Context context, String key,
			String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				"com.melreno.quote.szmd5", Context.MODE_PRIVATE);
		String result = settings.getString(key, defaultValue);
		return result;
	}

	public static void saveSzMd5Preference(Context context, String key,
			String value) {
		SharedPreferences settings = context.getSharedPreferences(
				"com.melreno.quote.szmd5", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getFinanceMd5Preference(Context context, String key,
			String defaultValue) {
		SharedPreferences settings = context.getSharedPreferences(
				"com.melreno.quote.financemd5", Context.MODE_PRIVATE);
		String result = settings.getString(key, defaultValue);
		return result;
	}

	public static void saveFinanceMd5Preference(Context context, String key,
			String value) {
		SharedPreferences settings = context.getSharedPreferences(
				"com.melreno.quote.financemd5", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void codeListWriteToLocal(Context context, String codeList,
			String fileName) throws Exception {
		// fileName is resolved inside the app's private files directory.
		String dateSystemDirectory = context.getFilesDir().getAbsolutePath();
		File file = new File(dateSystemDirectory, fileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// Reading the file back requires getCodeListFromLocal with the same fileName, which
			// expects a serialized String.
			oos.writeObject(codeList);
			oos.flush();
			oos.close();
		} catch (IOException e) {
			// The partial file is removed so a later read does not pick up a half-written stream,
			// and the IOException becomes the cause of the thrown Exception.
			file.delete();
			Exception ex = new Exception(e);
			throw ex;
		}
	}

	public static String getCodeListFromLocal(Context context, String fileName)
			throws Exception {
		String dateSystemDirectory = context.getFilesDir().getAbsolutePath();
		File file = new File(dateSystemDirectory, fileName);
		String codeList = null;
		// A missing file gives null rather than an exception, so callers must check for null.
		if (!file.exists()) {
			return codeList;
		} else {
			try {
				FileInputStream fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(fis);
				// If the file holds a different type, such as the list written by
				// financeDataWriteToLocal, the cast throws a ClassCastException, which none of
				// these catch clauses wrap.
				codeList = (String) ois.readObject();
				ois.close();
				return codeList;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new Exception(e);
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
				throw new Exception(e);
			} catch (IOException e) {
				e.printStackTrace();
				throw new Exception(e);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new Exception(e);
			}
		}
	}

	public static void financeDataWriteToLocal(Context context,
			List<Stock> codeList, String fileName) throws Exception {
		String dateSystemDirectory = context.getFilesDir().getAbsolutePath();
		File file = new File(dateSystemDirectory, fileName);
		try {
			if (!file.exists()) {
				file.createNewFile();
			} else {
				file.delete();
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			// Serialization succeeds only if the list and every Stock in it are Serializable.
			// Otherwise NotSerializableException, which is an IOException, deletes the file.
			oos.writeObject(codeList);
			oos.flush();
			oos.close();
		} catch (IOException e) {
			file.delete();
			Exception ex = new Exception(e);
			throw ex;
		}
	}

	@SuppressWarnings("unchecked")
	public static List<Stock> getFinanceDataFromLocal(Context context,
			String fileName) throws Exception {
		String dateSystemDirectory = context.getFilesDir().getAbsolutePath();
		File file = new File(dateSystemDirectory, fileName);
		List<Stock> codeList = null;
		if (!file.exists()) {
			return codeList;
		} else {
			try {
				FileInputStream fis = new FileInputStream(file);
				ObjectInputStream ois = new ObjectInputStream(fis);
				// The cast is unchecked: element types are not verified until the elements are
				// used as Stock.
				codeList = (List<Stock>) ois.readObject();
				ois.close();
				return codeList;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				throw new Exception(e);
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
				throw new Exception(e);
			} catch (IOException e) {
				e.printStackTrace();
				throw new Exception(e);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				throw new Exception(e);
			}
		}
	}
}
