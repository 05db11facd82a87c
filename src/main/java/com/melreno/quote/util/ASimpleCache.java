package com.melreno.quote.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;

/**
 * 带有效期的简单缓存: 每个 key 存为应用缓存目录下 ASimpleCache/ 中的一个文件,
 * 文件第一行是过期时刻(毫秒), 其后是值(UTF-8)。
 */
public class ASimpleCache {

	private static final String DIR_NAME = "ASimpleCache";

	private final File mCacheDir;

	private ASimpleCache(File cacheDir) {
		mCacheDir = cacheDir;
	}

	public static ASimpleCache get(Context ctx) {
		return new ASimpleCache(new File(ctx.getCacheDir(), DIR_NAME));
	}

	/**
	 * @param saveTimeSeconds 有效时间(秒)
	 */
	public synchronized void put(String key, String value, int saveTimeSeconds) {
		if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
			LogUtil.e("ASimpleCache: cannot create " + mCacheDir);
			return;
		}
		long expire = System.currentTimeMillis() + saveTimeSeconds * 1000L;
		OutputStream out = null;
		try {
			out = new FileOutputStream(fileOf(key));
			out.write((expire + "\n" + value).getBytes("UTF-8"));
		} catch (IOException e) {
			LogUtil.e("ASimpleCache: put " + key + " failed: " + e);
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * @return 缓存的值; 不存在或已过期时返回 null
	 */
	public synchronized String getAsString(String key) {
		File file = fileOf(key);
		if (!file.exists()) {
			return null;
		}
		InputStream in = null;
		String text;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			text = new String(bos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(in);
		}
		int nl = text.indexOf('\n');
		long expire;
		try {
			expire = nl > 0 ? Long.parseLong(text.substring(0, nl)) : 0;
		} catch (NumberFormatException e) {
			expire = 0;
		}
		if (System.currentTimeMillis() > expire) {
			file.delete();
			return null;
		}
		return text.substring(nl + 1);
	}

	/** 清空全部缓存 */
	public synchronized void clear() {
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private File fileOf(String key) {
		return new File(mCacheDir, HNMD5Util.MD5(key));
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
