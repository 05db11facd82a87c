package com.melreno.quote.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理, 以及应用前后台判断
 */
public class HNActivityUtil {

	private static final Stack<Activity> activityStack = new Stack<Activity>();
	private static final HNActivityUtil instance = new HNActivityUtil();

	private HNActivityUtil() {
	}

	public static HNActivityUtil getAppManager() {
		return instance;
	}

	/** 入栈 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 结束当前(最后入栈的) Activity */
	public void finishActivity() {
		if (!activityStack.isEmpty()) {
			finishActivity(activityStack.lastElement());
		}
	}

	/** 出栈并结束指定的 Activity */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** 结束指定类的全部 Activity */
	public void finishActivity(Class<?> cls) {
		List<Activity> found = new ArrayList<Activity>();
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				found.add(activity);
			}
		}
		for (Activity activity : found) {
			finishActivity(activity);
		}
	}

	/** 栈中是否有指定类的 Activity */
	public boolean containActivity(Class<?> cls) {
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return 应用进程是否不在前台
	 */
	public static boolean isBackground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String pkg = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo p : processes) {
			if (pkg.equals(p.processName)) {
				return p.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
