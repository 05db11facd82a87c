/*
 * Process-wide uncaught-exception hook, kept as one INSTANCE. init stores a Context and puts this
 * handler in front of the previous default one. On a crash, uncaughtException writes a text report
 * (time, thread, device, stack trace) to a new file in the files directory and then passes the
 * exception to the previous handler. sendPreviousReportsToServer later logs each such file and
 * deletes it. Without init there is no Context, and the report goes only to the log.
 */
package com.sh.quote.v2.global.crash;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理: 把崩溃信息写到应用 files 目录下的 crash-*.log, 再交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final String PREFIX = "crash-";
	private static final String SUFFIX = ".log";

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/** 注册为默认的未捕获异常处理器; 重复调用时只更新 Context */
	public void init(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping this when the handler is already the default keeps mDefaultHandler from
		// pointing at itself, which would make uncaughtException call itself forever.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while saving is logged and swallowed, so the previous handler still gets the
		// exception.
		try {
			saveCrashReport(thread, ex);
		} catch (Throwable t) {
			Log.e(TAG, "保存崩溃信息失败", t);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashReport(Thread thread, Throwable ex) throws Exception {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.println("time=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		pw.println("thread=" + thread.getName());
		pw.println("device=" + Build.MANUFACTURER + " " + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT);
		ex.printStackTrace(pw);
		pw.flush();
		if (mContext == null) {
			Log.e(TAG, sw.toString());
			return;
		}
		// The millisecond timestamp keeps reports apart, and the PREFIX/SUFFIX shape is what
		// sendPreviousReportsToServer filters on.
		File file = new File(mContext.getFilesDir(), PREFIX + System.currentTimeMillis() + SUFFIX);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(sw.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}

	/**
	 * 处理以前保存的崩溃报告。没有崩溃服务器, 所以只写日志并删除文件。
	 */
	public void sendPreviousReportsToServer() {
		if (mContext == null) {
			return;
		}
		File[] files = mContext.getFilesDir().listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String name = f.getName();
			if (f.isFile() && name.startsWith(PREFIX) && name.endsWith(SUFFIX)) {
				Log.w(TAG, "以前的崩溃报告 " + name + ":\n" + readText(f));
				// Deleted after logging, so each report is logged once, even when readText could
				// only return its error text.
				f.delete();
			}
		}
	}

	private static String readText(File f) {
		try {
			FileInputStream in = new FileInputStream(f);
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
				return new String(bos.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "(无法读取: " + e + ")";
		}
	}
}
