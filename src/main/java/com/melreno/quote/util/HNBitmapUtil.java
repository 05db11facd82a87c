package com.melreno.quote.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片解码工具
 */
public class HNBitmapUtil {

	/**
	 * 按目标宽度缩小采样解码资源图片, 节省内存
	 *
	 * @param reqWidth 需要的宽度(像素)
	 */
	public static Bitmap decodeSampledBitmapFromResource(Context context, int resId, int reqWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), resId, options);
		int sampleSize = 1;
		if (reqWidth > 0) {
			while (options.outWidth / (sampleSize * 2) >= reqWidth) {
				sampleSize *= 2;
			}
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(context.getResources(), resId, options);
	}
}
