package com.melreno.quote.util;

import android.graphics.Paint;

/**
 * 字体工具
 */
public class Font {

	/**
	 * @return 指定字号文字的行高(像素)
	 */
	public static int getFontHeight(float textSize) {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		int h = (int) Math.ceil(fm.descent - fm.ascent);
		// 没有字体度量时(如无字体的环境)按字号估算
		return h > 0 ? h : (int) Math.ceil(textSize);
	}
}
