package com.melreno.quote.ui.view.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Base of the chart views (K-line, trend, indicator): the off-screen bitmap and canvas, a shared
 * paint, text sizes scaled from the display, and colour lookup.
 */
public class BaseView extends View implements IBasicView {

	/** Chart height, set by StockDetailFragment before the charts are laid out. */
	public static int height;
	public int width;

	public Bitmap bitmap;
	public Canvas mCanvas;
	public Paint mPaint;

	/** Axis label text size. */
	public float dTextSize;
	/** Main text size. */
	public float mTextSize;
	/** Small (quote window) text size. */
	public float sTextSize;

	public BaseView(Context context) {
		super(context);
		init();
	}

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		dTextSize = 10 * dm.scaledDensity;
		mTextSize = 12 * dm.scaledDensity;
		sTextSize = 11 * dm.scaledDensity;
	}

	@SuppressWarnings("deprecation")
	public int getColor(int colorResId) {
		return getResources().getColor(colorResId);
	}
}
