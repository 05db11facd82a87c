package com.melreno.quote.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕尺寸工具
 */
public class HNScreenUtil {

	/** @return 屏幕宽度(像素); context 为 null 时取系统的显示参数 */
	public static int getWidth(Context context) {
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		return res.getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}

	/** @return 是否处于锁屏状态 */
	public static boolean isRestricted(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		return km != null && km.inKeyguardRestrictedInputMode();
	}

	/** @return 应用可用的显示区域 {宽, 高}(像素, 不含导航栏) */
	public static int[] getScreenDisplay(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		display(context).getMetrics(dm);
		return new int[] { dm.widthPixels, dm.heightPixels };
	}

	/** @return 屏幕的实际总高度(像素, 含导航栏等系统装饰) */
	public static int getScreenDpi(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		display(context).getRealMetrics(dm);
		return dm.heightPixels;
	}

	private static Display display(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay();
	}
}
