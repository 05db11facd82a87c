package com.melreno.quote.util;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;

/**
 * 画布绘图工具, 调用后画笔的样式和路径效果恢复原样
 */
public class Graphics {

	/** 虚线 */
	public static void drawDashline(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
		PathEffect oldEffect = paint.getPathEffect();
		Paint.Style oldStyle = paint.getStyle();
		paint.setPathEffect(new DashPathEffect(new float[] { 4, 4 }, 0));
		paint.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		canvas.drawPath(path, paint);
		paint.setPathEffect(oldEffect);
		paint.setStyle(oldStyle);
	}

	/** 实线 */
	public static void drawLine(Canvas canvas, double x1, double y1, double x2, double y2, Paint paint) {
		canvas.drawLine((float) x1, (float) y1, (float) x2, (float) y2, paint);
	}

	/** 空心矩形, (x, y) 为左上角; 高度为负时向上画 */
	public static void drawRect(Canvas canvas, double x, double y, double width, double height, Paint paint) {
		Paint.Style oldStyle = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		rect(canvas, x, y, width, height, paint);
		paint.setStyle(oldStyle);
	}

	/** 实心矩形, (x, y) 为左上角; 高度为负时向上画 */
	public static void fillRect(Canvas canvas, double x, double y, double width, double height, Paint paint) {
		Paint.Style oldStyle = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		rect(canvas, x, y, width, height, paint);
		paint.setStyle(oldStyle);
	}

	private static void rect(Canvas canvas, double x, double y, double width, double height, Paint paint) {
		double left = Math.min(x, x + width);
		double top = Math.min(y, y + height);
		canvas.drawRect((float) left, (float) top, (float) (left + Math.abs(width)), (float) (top + Math.abs(height)), paint);
	}
}
